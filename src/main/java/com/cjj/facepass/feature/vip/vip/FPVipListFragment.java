/*
 * Shows a paged, searchable list of VIP members for the current store area. initViews connects the
 * push list view's refresh and load-more callbacks, and the search box's delayed watcher, to
 * loadVipList. loadVipList checks the session, picks the area code, requests one page and merges
 * it into vipList, the same list the adapter displays. refreshIfAdded sets isLoading so refreshes
 * don't stack, and every exit of loadVipList clears it. currentPage is reset on a refresh and
 * rolled back when a load-more fails. filterMode decides whether a request is limited to the
 * logged-in user's own members; llClassify toggles it only while isVipBound is set.
 */
package com.cjj.facepass.feature.vip.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.control.DelayedTextWatcher;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.control.UsernameTextWatcher;
import com.cjj.facepass.feature.vip.bean.FPVipListData1;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.debug.LogUtils;

import java.util.ArrayList;
import java.util.Map;

public class FPVipListFragment extends FPBaseFragment
{
    FPPushListView fpplvList;
    JKEditText jketSelect;
    TextView tvSelectorType;

    VipListAdapter adapter;

    /**
     * One-based page number sent with each request as a string; onLoadMore increments it before
     * loading and failure paths decrement it again.
     */
    private int currentPage = 1;
    /**
     * Handed to VipListAdapter in initViews, so it is only ever cleared and appended to in place,
     * never reassigned.
     */
    ArrayList<FPVipListData1> vipList = new ArrayList<>();
    /**
     * Taken from the vipBinding flag of the first listed member, or from loadBindInfo when the
     * list is empty; while false, llClassify ignores taps.
     */
    boolean isVipBound = false;
    private String areaCode = "";
    /**
     * 0 sends an empty clerk code (all members); 1 sends the logged-in user name as the clerk
     * code.
     */
    private int filterMode = 0;
    private int clickedPosition = 0;
    private boolean isLoading = false;
    /**
     * Set in onRefresh and logged there; refreshEndTime is stored on each successful response.
     */
    private long refreshStartTime = 0;
    private long refreshEndTime = 0;

    @Override
    public void onResume(){
        super.onResume();
        Log.e("TAG","onResume");
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Returning null makes FPVipListFragment_ inflate the layout itself.
        return null;
    }

    //获取店员的绑定情况
    private void loadBindInfo(){
        ApiRequestFactory.buildGetPermissionRequest(
                new RequestCallback()
                {
                    @Override
                    public void onSuccess( Map<String, String> headers, String clientData, byte[] binaryData )
                    {
                        String tips = ResponseParser.parsePermissionResult(clientData,
                                UserSession.getInstance().getAreaCode(), UserSession.getInstance().getAreaName());
                        if ( tips.equals( "" ) )
                        {
                            if (UserSession.getInstance().getVipBinding().equals("1"))
                            {
                                isVipBound = true;
                            }else{
                                isVipBound = false;
                                if (tvSelectorType != null){
                                    tvSelectorType.setText("所有");
                                }
                            }
                        }else{
                            ToastUtils2.showToast(tips, 1);
                        }

                    }

                    @Override
                    public void onFailure(int httpCode)
                    {
                        ToastUtils2.showToast("获取店员绑定信息失败", 1);
                    }
                }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                UserSession.getInstance().getAreaCode());
    }

    /**
     * Scrolls to the top and starts the header refresh, whose onRefresh calls loadVipList(0). The
     * isLoading flag set here makes a second call return early until loadVipList clears it.
     * Without a list view it falls back to the base behaviour.
     */
    @Override
    public void refreshIfAdded() {

        if (fpplvList!= null){
            if (isLoading){
                return;
            }else{
                isLoading = true;
            }
            fpplvList.setSelection(0);
            fpplvList.beginRefresh();
        }else{
            super.refreshIfAdded();
        }

    }

    /**
     * Reached through onActivityResult for request code 4; only RESULT_OK from the edit screen
     * reloads the list.
     */
    void fromModifyVipIOResult( int resultCode, Intent data )
    {
        if ( resultCode == Activity.RESULT_OK )
        {
            refreshIfAdded();
        }
    }

    /**
     * mode 0 replaces the list starting from page 1; mode 1 appends the page already advanced by
     * onLoadMore. Each early return completes the matching header or footer animation and clears
     * isLoading, so the list never stays spinning.
     */
    protected void loadVipList( final int mode, String clerkCode )
    {

        // No request is possible without an area code and a loaded permission.
        if ( UserSession.getInstance().getAreaCode().equals( "" )
                || UserSession.getInstance().getPermission() == null )
        {
            if (fpplvList != null)
            {
                if (mode == 0)
                {
                    fpplvList.setHeaderRefreshComplete(false, true);
                } else if (mode == 1)
                {
                    fpplvList.setFooterRefreshComplete(false, true);
                }
            }

            isLoading = false;


            return;
        }
        // A store chosen in StoreSession overrides the user's own area.
        if (StoreSession.getInstance().getValidStore() != null)
        {
            areaCode = StoreSession.getInstance().getValidStore().areacode;
        } else
        {
            areaCode = UserSession.getInstance().getAreaCode();
        }
        if (areaCode.equals(""))
        {
            if (fpplvList != null)
            {
                if (mode == 0)
                {
                    fpplvList.setHeaderRefreshComplete(false, true);
                } else if (mode == 1)
                {
                    fpplvList.setFooterRefreshComplete(false, true);
                }
            }
            isLoading = false;
            return;
        }
        // The search text is part of the request, so nothing is loaded once the edit box has been
        // released in onDestroyView.
        if (jketSelect == null)
        {
            isLoading = false;
            return;
        }
        if ( mode == 0 )
        {
            currentPage = 1;
        }
        // currentPage goes out as a decimal string, and the search box text fills two parameters;
        // the response is handled on the callbacks below.
        ApiRequestFactory.buildVipListRequest( new RequestCallback()
        {
            @Override
            public void onFailure( int httpCode )
            {
                ToastUtils2.showToast( "网络异常", 1 );
                isLoading = false;
                // Undoes onLoadMore's increment so the next load-more asks for the same page
                // again.
                if ( mode == 1 )
                {
                    --currentPage;
                }
                if (fpplvList != null)
                {
                    if (mode == 0)
                    {
                        fpplvList.setHeaderRefreshComplete(false, true);
                    } else if (mode == 1)
                    {
                        fpplvList.setFooterRefreshComplete(false, true);
                    }


                }
            }

            @Override
            public void onSuccess( Map<String, String> headers, String clientData, byte[] binaryData )
            {

                refreshEndTime = System.currentTimeMillis();

                ArrayList<FPVipListData1> tempAddVips = new ArrayList<>();
                // Fills tempAddVips and returns an empty string on success, otherwise a message to
                // show.
                String tips = ResponseParser.parseVipList( clientData, tempAddVips );
                if ( tips.equals( "" ) )
                {
                    // Counted before duplicates are removed. For example, a page of 10 of which 3
                    // are already listed gives resultCount 10 and appends 7, so the footer stays
                    // enabled.
                    int resultCount = tempAddVips.size();
                    if ( mode == 0 )
                    {
                        vipList.clear();
                    } else
                    {
                        // drop members of the new page that are already listed
                        for ( int i = 0; i < vipList.size(); ++i )
                        {
                            // Walks the new page backwards so that removing index j doesn't shift
                            // an unchecked element into its place.
                            for ( int j = tempAddVips.size() - 1; j >= 0; --j )
                            {
                                if ( tempAddVips.get( j ).personCode.equals( vipList.get( i ).personCode ) )
                                {
                                    tempAddVips.remove( j );
                                }
                            }
                        }
                    }
                    vipList.addAll( tempAddVips );
                    if (vipList.size() > 0)
                    {
                        if (vipList.get(0).vipBinding.equals("1"))
                        {
                            isVipBound = true;
                        } else
                        {
                            isVipBound = false;
                            if (tvSelectorType != null)
                            {
                                tvSelectorType.setText("所有");
                            }
                        }
                    }else{
                        loadBindInfo();
                    }
                    if (fpplvList != null)
                    {
                        if (mode == 0)
                        {
                            fpplvList.setHeaderRefreshComplete(false, true);
                        } else if (mode == 1)
                        {
                            fpplvList.setFooterRefreshComplete(false, true);
                        }
                        // An empty page disables footer indices 0 and 1; any result re-enables
                        // index 1 so paging can continue.
                        if (resultCount == 0)
                        {
                            fpplvList.setFooterEnabled(false, 0);
                            fpplvList.setFooterEnabled(false, 1);
                        } else
                        {
                            fpplvList.setFooterEnabled(true, 1);
                        }

                        adapter.notifyDataSetChanged();
                    }
                } else
                {
                    ToastUtils2.showToast( tips, 1 );
                    if ( mode == 1 )
                    {
                        --currentPage;
                    }

                    if (fpplvList != null)
                    {
                        if (mode == 0)
                        {
                            fpplvList.setHeaderRefreshComplete(false, true);
                        } else if (mode == 1)
                        {
                            fpplvList.setFooterRefreshComplete(false, true);
                        }
                    }
                }
                isLoading = false;
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                areaCode, currentPage + "", jketSelect.getTextString(), jketSelect.getTextString(), clerkCode, 0 );

    }

    /**
     * Needs fpplvList, jketSelect and tvSelectorType already bound, which FPVipListFragment_ does
     * just before calling it. It resets the filter to all members, attaches the adapter to vipList
     * and finishes by starting the first refresh.
     */
    public void initViews()
    {
        if (StoreSession.getInstance().getValidStore() != null)
        {
            areaCode = StoreSession.getInstance().getValidStore().areacode;
        } else
        {
            areaCode = UserSession.getInstance().getAreaCode();
        }
        filterMode = 0;
        tvSelectorType.setText("所有");
        adapter = new VipListAdapter( getActivity(), vipList );
        fpplvList.setFooterEnabled( true, 1 );
        fpplvList.setAdapter( adapter );
        fpplvList.setRefreshListener( new RefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshStartTime = System.currentTimeMillis();
                LogUtils.log("Time","beginRefreshTime ===="+refreshStartTime);
                currentPage = 1;
                loadVipList( 0, filterMode == 0 ? "" : UserSession.getInstance().getUserName() );
            }

            @Override
            public void onLoadMore()
            {
                // Advanced before the request; loadVipList decrements it again if the page fails.
                ++currentPage;
                loadVipList( 1, filterMode == 0 ? "" : UserSession.getInstance().getUserName() );
            }
        } );
        jketSelect.addTextChangedListener(new UsernameTextWatcher(jketSelect));
        // After typing pauses, the search restarts from page 1 with the current filter.
        jketSelect.addTextChangedListener(new DelayedTextWatcher(new DelayedTextWatcher.OnDelayFinishListener() {
            @Override
            public void onDelayFinished() {
                currentPage = 1;
                loadVipList( 0, filterMode == 0 ? "" : UserSession.getInstance().getUserName() );
            }
        }));
        fpplvList.beginRefresh();
    }


    /**
     * The label text tracks the current mode: "所有" switches to "我的" with filterMode 1, and the
     * reverse gives 0. A refresh then reloads the list with the matching clerk code.
     */
    void llClassify()
    {
        if ( !isVipBound )
        {
            return;
        }
        int tempShowMode;
        if ( tvSelectorType.getText().equals( "所有" ) )
        {

            tvSelectorType.setText( "我的" );
            tempShowMode = 1;

        } else
        {

            tvSelectorType.setText( "所有" );
            tempShowMode = 0;

        }
        filterMode = tempShowMode;
        fpplvList.beginRefresh();
    }

    /**
     * Opens the edit screen chosen by the VIP service setting, under request code 4, which
     * onActivityResult routes back to fromModifyVipIOResult. Row 1 maps to vipList index 0.
     */
    void fpplvList( int position )
    {
        Intent intent;
        if ( UserSession.getInstance().getVipService() == 1 )
        {
            intent = new Intent( (JKBaseActivity) getActivity(), FPModifyVipActivity_.class );
        } else
        {
            intent = new Intent( (JKBaseActivity) getActivity(), FPModifyClerkVipActivity_.class );
        }

        // the list view's first row is its header
        intent.putExtra( "VipId", vipList.get( position - 1 ).personCode );
        launchActivityForResult( intent, 4 );
        clickedPosition = position;
    }

    /**
     * Runs the search immediately from page 1, without waiting for the text watcher's delay.
     */
    void ivSelect()
    {
        currentPage = 1;
        loadVipList( 0, filterMode == 0 ? "" : UserSession.getInstance().getUserName() );
    }
}
