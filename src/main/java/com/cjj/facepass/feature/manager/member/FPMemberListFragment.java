/*
 * Fragment that lists employees in an expandable list, loads them for the session's area code, and
 * opens FPModifyMemberActivity_ to edit or add one. onCreateView returns null, so
 * FPMemberListFragment_ inflates the layout and binds listView and addMemberButton before calling
 * setupList. setupList attaches the adapter over employeeGroups and starts a header refresh.
 * Refreshes go through onCurrentChanged(0), which sends the request, refills employeeGroups in
 * place and stops the indicator. The edit and add screens use request codes 4 and 5, and an OK
 * result from either reloads the list.
 */
package com.cjj.facepass.feature.manager.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.bean.FPEmployeeItemData1;
import com.cjj.facepass.bean.FPEmployeeParentData1;
import com.cjj.facepass.bean.FPStoreEmployeeParentData1;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

public class FPMemberListFragment extends FPBaseFragment {
    /**
     * Must match the codes handled in FPMemberListFragment_.onActivityResult, where 4 routes to
     * onModifyResult and 5 to onAddResult.
     */
    private final int modifyRequestCode = 4;
    private final int addRequestCode = 5;

    FPPullExpandableListView listView;

    TextView addMemberButton;

    MemberExpandableAdapter adapter;
    /**
     * Handed to the adapter in setupList and refilled in place by each successful load rather than
     * replaced.
     */
    ArrayList<FPEmployeeParentData1> employeeGroups = new ArrayList<FPEmployeeParentData1>();

    private void collapseAllGroups() {
        // Nothing to collapse when no data has loaded or the view is gone.
        if(employeeGroups.size() == 0 || listView == null) {
            return;
        }

        // two fixed groups come before the area groups
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.collapseGroup(i);
        }
    }

    @Override
    public void refreshIfAdded() {
        if(listView != null) {
            listView.startHeaderRefresh();
        } else {
            super.refreshIfAdded();
        }
    }

    @Override
    protected void onCurrentChanged(int position) {
        // Without an area code or a permission object, no request is sent; only the indicator for
        // the given position (0 header, 1 footer) is stopped.
        if (UserSession.getInstance().getAreaCode().equals("") ||
                UserSession.getInstance().getPermission() == null)
        {
            if(listView != null) {
                if (position == 0) {
                    listView.setHeaderRefreshing(false, true);
                } else if (position == 1) {
                    listView.setFooterRefreshing(false, true);
                }
            }
            return;
        }

        // Re-applied on every load: the add button shows only when the addemployee permission is
        // "1".
        if(addMemberButton != null) {
            if (UserSession.getInstance().getPermission().addemployee.equals("1")) {
                addMemberButton.setVisibility(View.VISIBLE);
            } else {
                addMemberButton.setVisibility(View.GONE);
            }
        }

        ApiRequestFactory.buildEmployeeListRequest(new RequestCallback() {
            @Override
            public void onFailure(int requestCode) {
                ToastUtils2.showToast("网络异常", 1);
                // Only the header indicator is stopped here, and only for position 0.
                if (position == 0 && listView != null) {
                    listView.setHeaderRefreshing(false, true);
                }
            }

            @Override
            public void onSuccess(Map<String, String> headers, String body, byte[] rawBody) {
                ArrayList<FPEmployeeParentData1> datas = new ArrayList<>();
                String errorMsg = ResponseParser.parseEmployeeList(body, datas);
                // An empty message from the parser means success. Any other text is shown as a
                // toast and the old data stays.
                if (errorMsg.equals("")) {

                    // Cleared even when the response has no groups, so an empty result empties the
                    // list.
                    employeeGroups.clear();
                    if (datas.size() > 0) {
                        employeeGroups.addAll(datas);
                    }

                    if(listView != null) {
                        adapter.notifyDataSetChanged();
                    }

                    collapseAllGroups();
                } else {
                    ToastUtils2.showToast(errorMsg, 1);
                }
                // Runs after both success and parse error, so the header indicator stops after
                // every response while the view exists.
                if(listView != null) {
                    listView.setHeaderRefreshing(false, true);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                UserSession.getInstance().getAreaCode(), "");
    }

    public void setupList() {
        if (UserSession.getInstance().getPermission().addemployee.equals("1")) {
            addMemberButton.setVisibility(View.VISIBLE);
        } else {
            addMemberButton.setVisibility(View.GONE);
        }
        adapter = new MemberExpandableAdapter(getActivity(), employeeGroups);

        listView.setAdapter(adapter);
        listView.setFooterMode(false, 0);
        listView.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads through the header path, position 0.
                onCurrentChanged(0);
            }

            @Override
            public void onLoadMore() {
                listView.setFooterRefreshing(true, false);
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                JKBaseActivity a = (JKBaseActivity) getActivity();
                Intent intent = new Intent(a, FPModifyMemberActivity_.class);
                FPEmployeeItemData1 data = adapter.getEmployee(groupPosition, childPosition);
                intent.putExtra("MemberData", JsonUtil.toJson(data));

                // Group 0 sends no shop extras, group 1 takes the shop from the employee itself,
                // and group 2 and above map to the area at index groupPosition - 2 of the first
                // group's areaArrray. For example, group 3 uses area 1.
                if (groupPosition >= 2) {
                    ArrayList<FPStoreEmployeeParentData1> areas = employeeGroups.get(0).areaArrray;
                    intent.putExtra("ShopId", areas.get(groupPosition - 2).areacode);
                    intent.putExtra("ShopName", employeeGroups.get(0).areaArrray.get(groupPosition - 2).areaname);
                } else if (groupPosition == 1) {
                    intent.putExtra("ShopId", data.shopcode);
                    intent.putExtra("ShopName", data.shopname);
                }

                // The result comes back as request code 4 and reloads the list on RESULT_OK.
                launchActivityForResult(intent, modifyRequestCode);

                return true;
            }
        });

        // Starts the first load as soon as the list is set up.
        listView.startHeaderRefresh();
    }

    void onModifyResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        onCurrentChanged(0);
    }

    void onAddResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        onCurrentChanged(0);
    }

    /**
     * Opens the same screen as editing, but with no MemberData, ShopId or ShopName extras.
     */
    void openAddMember() {
        JKBaseActivity a = (JKBaseActivity) getActivity();
        Intent intent = new Intent(a, FPModifyMemberActivity_.class);
        launchActivityForResult(intent, addRequestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null makes FPMemberListFragment_ inflate facepass_memberlistactivity itself.
        return null;
    }
}
