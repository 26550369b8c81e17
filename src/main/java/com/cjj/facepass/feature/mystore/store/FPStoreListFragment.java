/*
 * Shows the store list, loaded from the server by ApiRequestFactory.buildShopListRequest using the
 * credentials and area code held in UserSession and filtered by the search box text.
 * onCurrentChanged is the single load path: mode 0 replaces the list, mode 1 appends, and each
 * path closes the list view's refresh indicators. The subclass FPStoreListFragment_ binds
 * addButton, listView and searchEdit and then calls initViews, which wires pull-to-refresh and the
 * delayed search watcher and starts the first load. Tapping a row or the add button opens
 * FPModifyStoreActivity_ for a result, and a successful result reloads the list.
 */
package com.cjj.facepass.feature.mystore.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.control.DelayedTextWatcher;
import com.cjj.facepass.control.FPPushListView;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 门店列表
 */
public class FPStoreListFragment extends FPBaseFragment {

    /**
     * Bound by FPStoreListFragment_ and set back to null in its onDestroyView, which is why the
     * load path null-checks the views.
     */
    TextView        addButton;

    FPPushListView listView;

    JKEditText     searchEdit;

    StoreListAdapter adapter;
    /**
     * Backing list shared with the adapter; it is changed in place before notifyDataSetChanged, so
     * the adapter must keep this same instance.
     */
    ArrayList<FPStoreData1> stores = new ArrayList<>();


    /**
     * Before the views exist there is nothing to refresh, so the call falls back to the base
     * class; otherwise beginRefresh leads to onRefresh, which reloads through onCurrentChanged(0).
     */
    @Override
    public void refreshIfAdded() {

        if(listView!=null){
            listView.beginRefresh();
        }else{
            super.refreshIfAdded();
        }

    }

    @Override
    protected void onCurrentChanged(final int mode) {

        // Without an area code or a permission object no request is built, so only the pending
        // header (mode 0) or footer (mode 1) indicator is closed.
        if(UserSession.getInstance().getAreaCode().equals("")||UserSession.getInstance().getPermission()==null){

            if(listView!=null){
                if(mode==0){

                    listView.setHeaderRefreshComplete(false,true);
                }else if(mode==1){

                    listView.setFooterRefreshComplete(false,true);
                }
            }
            return;
        }

        // searchEdit supplies the filter text for the request, so loading waits until the views
        // are bound.
        if (searchEdit==null) return;

        // Permission is rechecked on each load so the add button tracks the current addshop value.
        if (addButton!=null) {

            if(UserSession.getInstance().getPermission().addshop.equals("1")){
                addButton.setVisibility(View.VISIBLE);
            }else{
                addButton.setVisibility(View.GONE);
            }
        }

        // Arguments after the callback are user name, password, area code, search text and then
        // two empty strings.
        ApiRequestFactory.buildShopListRequest(new RequestCallback() {
            @Override
            public void onFailure(int code) {

                ToastUtils2.showToast("网络异常",1);

                if (listView!=null) {
                    if (mode==0)
                        listView.setHeaderRefreshComplete(false,true);
                    else if (mode==1)
                        listView.setFooterRefreshComplete(false,true);
                }
            }

            @Override
            public void onSuccess(Map<String, String> headers, String responseBody, byte[] extraData) {

                // parseStoreList fills locations and returns an empty string on success or an
                // error message otherwise.
                ArrayList<FPStoreData1> locations = new ArrayList<>();
                String err = ResponseParser.parseStoreList(responseBody, locations);

                if (err.equals("")) {

                    // Mode 0 replaces the rows and other modes append; with 3 stored rows and 2
                    // parsed rows, a mode-0 load leaves 2 and a mode-1 load leaves 5.
                    if (mode==0) stores.clear();
                    if(locations.size()>0)stores.addAll(locations);


                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils2.showToast(err,1);
                }

                if (listView!=null) {
                    // The header indicator is closed in every mode, and the footer too for mode 1.
                    listView.setHeaderRefreshComplete(false,true);
                    if (mode==1)
                        listView.setFooterRefreshComplete(false,true);
                }
            }
        }, UserSession.getInstance().getUserName()
         , UserSession.getInstance().getPassword()
         , UserSession.getInstance().getAreaCode()
         , searchEdit.getTextString()
         , ""
         , "");
    }

    /**
     * Runs from FPStoreListFragment_.onViewChanged once the views are bound; it reads
     * getPermission() without a null check, so the permission object must already be set.
     */
    void initViews() {

        if (UserSession.getInstance().getPermission().addshop.equals("1")){
            addButton.setVisibility(View.VISIBLE);
        }else{
            addButton.setVisibility(View.GONE);
        }

        adapter = new StoreListAdapter(getActivity(), stores);
        listView.setAdapter(adapter);

        // Both footer modes are disabled and onLoadMore only closes the footer, so reloads go
        // through mode 0.
        listView.setFooterEnabled(false, 1);
        listView.setFooterEnabled(false, 0);

        listView.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                onCurrentChanged(0);
            }

            @Override
            public void onLoadMore() {
                listView.setFooterRefreshComplete(true,false);
            }
        });

        // Text changes reload only after DelayedTextWatcher's delay finishes, not on each
        // keystroke.
        searchEdit.addTextChangedListener(new DelayedTextWatcher(new DelayedTextWatcher.OnDelayFinishListener() {
            @Override
            public void onDelayFinished() {
                onCurrentChanged(0);
            }
        }));
        listView.beginRefresh();
    }

    void reload() {
        onCurrentChanged(0);
    }

    /**
     * Positions are shifted by one before indexing stores, so list position 1 opens stores.get(0);
     * the store travels as JSON under "StoreData", and nothing opens unless editshop is "1".
     */
    void openModifyStore(int position) {

        if (UserSession.getInstance().getPermission().editshop.equals("1")) {
            JKBaseActivity activity = (JKBaseActivity) getActivity();
            Intent intent = new Intent(activity, FPModifyStoreActivity_.class);
            intent.putExtra("StoreData", JsonUtil.toJson(stores.get(position-1)));
            launchActivityForResult(intent, modifyRequestCode);
        }
    }

    /**
     * Sent without a "StoreData" extra, under request code 5 so the result is routed to
     * onAddResult.
     */
    void openAddStore() {

        Intent intent = new Intent(getActivity(), FPModifyStoreActivity_.class);
        launchActivityForResult(intent, addRequestCode);

    }

    /**
     * These values must match the literal case labels 4 and 5 in
     * FPStoreListFragment_.onActivityResult.
     */
    private final int modifyRequestCode = 4;
    private final int addRequestCode    = 5;

    /**
     * A successful edit reloads the list; if the returned "ShopId" equals the areacode of the
     * store held in StoreSession, that store is cleared.
     */
    void onModifyResult (int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            onCurrentChanged(0);
            if (data==null) return;
            String storeId = data.getStringExtra("ShopId");

            if (StoreSession.getInstance().getValidStore() == null) return;
            if (StoreSession.getInstance().getValidStore().areacode.equals(storeId))
                StoreSession.getInstance().setStore(null);
        }

    }

    void onAddResult (int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            onCurrentChanged(0);
        }
    }

    // The layout is inflated by the generated subclass
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
