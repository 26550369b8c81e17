/*
 * Shows a pull-to-refresh list of gateways for a shop or an area and hands the user's choice back
 * to the calling screen. On each resume the list is asked to refresh, and a refresh from the list
 * reaches loadGateways(0) through the listener set in initList. On success that call rebuilds the
 * rows behind a leading not-selected entry, marks the gateway whose code matches gatewayId, and
 * sorts the rows by binding. A row tap goes to returnSelected, which puts the chosen code and name
 * into the result and closes the screen. shopId, gatewayId, listView and titleView are filled by
 * the subclass before initList runs.
 */
package com.cjj.facepass.feature.vip.regist;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.bean.FPGatewayListData1;
import com.cjj.facepass.control.FPPushListView;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class FPGatewayListActivity extends FPBaseActivity {
    String shopId = "";
    String gatewayId = "";
    FPPushListView listView;
    TextView titleView;
    private int pageIndex = 1;
    ArrayList<FPGatewayListData1> gateways = new ArrayList<FPGatewayListData1>();
    GatewayListAdapter adapter;
    private String statusText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * A mode of 0 is a header refresh and any other value is a footer load; mode decides whether
     * the rows are replaced and which end of the list is told that loading has finished.
     */
    private void loadGateways(final int mode) {
        // With no area code or no permission object, no request is sent, but the list is still
        // told the refresh is complete so it does not stay in its refreshing state.
        if (UserSession.getInstance().getAreaCode().equals("")) {
            if (listView != null) {
                if (mode == 0)
                    listView.setHeaderRefreshComplete(false, true);
                else
                    listView.setFooterRefreshComplete(false, true);
            }
            return;
        }
        if(UserSession.getInstance().getPermission() == null){
            if (listView != null) {
                if (mode == 0)
                    listView.setHeaderRefreshComplete(false, true);
                else
                    listView.setFooterRefreshComplete(false, true);
            }
            return;
        }
        if (mode == 0) {
            pageIndex = 1;
        }
        // The rows are kept until a response arrives. A failed request therefore leaves the
        // current rows in place.
        showLoadingNotCancelable("正在获取" + getString(R.string.vip_concern) + "列表...");
        // The request carries the session user name and password, the passed shop ID or, when that
        // is empty, the session area code, then an empty string and "10".
        ApiRequestFactory.buildGatewayListRequest(new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> map, String s, byte[] data) {
                ArrayList<FPGatewayListData1> gatewayArr = new ArrayList<FPGatewayListData1>();
                // parseGatewayList fills gatewayArr and returns an empty string on success or a
                // message, which is shown as a toast.
                String errMessage = ResponseParser.parseGatewayList(s, gatewayArr);
                if (errMessage.equals("")) {
                    if (mode == 0) {
                        // On a refresh the rows are replaced, starting with the not-selected
                        // entry. That entry is always checked, so when gatewayId matches a fetched
                        // gateway, two rows are checked.
                        gateways.clear();
                        FPGatewayListData1 itemData = new FPGatewayListData1();
                        itemData.gateway = "未选择";
                        itemData.binding = 2;
                        itemData.isChecked = true;
                        gateways.add(itemData);
                    }
                    if (gatewayId != null && !"".equals(gatewayId)) {
                        for (FPGatewayListData1 gatewayItem : gatewayArr) {
                            if (gatewayItem.gatewaycode.equals(gatewayId)) {
                                gatewayItem.isChecked = true;
                            }
                        }
                    }
                    if (gatewayArr.size() > 0)
                        gateways.addAll(gatewayArr);

                    // With the comparator below, the entry with binding 2 stays ahead of every
                    // fetched row whose binding is lower.
                    Collections.sort(gateways, new BindingComparator());

                    adapter.notifyDataSetChanged();
                } else
                    ToastUtils2.showToast(errMessage, Toast.LENGTH_LONG);
                // Runs after both a good parse and a parse error, so the loading dialog and the
                // pull state always close once a response arrives.
                hideLoading();
                if (listView != null) {
                    if (mode == 0)
                        listView.setHeaderRefreshComplete(false, true);
                    else
                        listView.setFooterRefreshComplete(false, true);
                }
            }

            @Override
            public void onFailure(int i) {
                hideLoading();
                if (listView != null) {
                    if (mode == 0)
                        listView.setHeaderRefreshComplete(false, true);
                    else
                        listView.setFooterRefreshComplete(false, true);
                }
                ToastUtils2.showToast("网络异常", Toast.LENGTH_LONG);
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), shopId.equals("") ? UserSession.getInstance().getAreaCode() : shopId, "", "10");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // listView must already be set here; the subclass assigns it while setting the layout in
        // onCreate, which runs before onResume.
        listView.beginRefresh();
    }

    void closeScreen() {
        finish();
    }

    /**
     * Sorts by binding, highest first. For example, bindings 0, 2, 1 become 2, 1, 0, and rows with
     * equal binding keep their order because Collections.sort is stable.
     */
    class BindingComparator implements Comparator {
        public int compareBinding(FPGatewayListData1 m1, FPGatewayListData1 m2) {
            if (m1.binding == m2.binding)
                return 0;
            if (m1.binding < m2.binding)
                return 1;
            else
                return -1;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareBinding((FPGatewayListData1) lhs, (FPGatewayListData1) rhs);
        }
    }

    /**
     * Positions 0 and 1 return RESULT_OK with no extras. A larger position p reads gateways[p -
     * 1], so position 2 returns the row at index 1, just after the not-selected entry.
     */
    void returnSelected(int position) {
        Intent intent = new Intent();
        if (position > 1) {
            intent.putExtra("GatewayID", gateways.get(position - 1).gatewaycode);
            intent.putExtra("GatewayName", gateways.get(position - 1).gateway);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Must run after listView is assigned. Both footer modes are switched off and onLoadMore only
     * closes the footer, so data is loaded only by the pull-down refresh.
     */
    void initList() {
        adapter = new GatewayListAdapter(FPGatewayListActivity.this, gateways);
        listView.setFooterEnabled(false, 1);
        listView.setFooterEnabled(false, 0);
        listView.setAdapter(adapter);
        listView.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadGateways(0);
            }

            @Override
            public void onLoadMore() {
                listView.setFooterRefreshComplete(true, false);
            }

        });
    }
}
