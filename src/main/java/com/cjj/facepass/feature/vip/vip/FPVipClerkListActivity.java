/*
 * Lets the user pick one clerk of a shop from a pull-to-refresh list and returns the pick as JSON
 * to the caller. initList installs a refresh listener that calls loadClerks, whose callback
 * refills the shared clerks list, marks the clerk whose phone matches clerkPhone, sorts by type
 * and redraws. onClerkSelected moves the check mark to the tapped row, sets the result and
 * finishes. shopId and clerkPhone come from extras and must be set before initList starts the
 * first load.
 */
package com.cjj.facepass.feature.vip.vip;

import android.content.Intent;
import android.os.Bundle;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.feature.vip.bean.FPClerkListData;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;
import com.dalbeto.http.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class FPVipClerkListActivity extends FPBaseActivity {
    FPPushListView listView;

    /**
     * Phone of the clerk to pre-check; a null value matches no clerk, so nothing is checked.
     */
    String clerkPhone = null;
    /**
     * While shopId is null, every refresh ends at once without a request.
     */
    String shopId = null;

    /**
     * The adapter reads the clerks list below, which loadClerks changes in place.
     */
    ClerkListAdapter adapter;
    ArrayList<FPClerkListData.FPClerkData> clerks = new ArrayList<>();
    private HttpRequest requestHandle;

    void initList()
    {
        listView.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadClerks();
            }

            @Override
            public void onLoadMore() {
                // The footer is disabled and there is one page, so load-more only closes the
                // footer.
                listView.setFooterRefreshComplete(true, true);
            }
        });
        listView.setFooterEnabled(false, 1);

        adapter = new ClerkListAdapter(this, clerks);
        listView.setAdapter(adapter);

        listView.beginRefresh();
    }

    /**
     * Clears every check mark, checks the tapped clerk and returns it as ClerkData. List positions
     * are shifted by one, so position 1 selects clerks.get(0).
     */
    void onClerkSelected(int position)
    {
        for(FPClerkListData.FPClerkData clerk : clerks)
        {
            clerk.setCheck(false);
        }
        clerks.get(position - 1).setCheck(true);
        adapter.notifyDataSetChanged();

        Intent intent = new Intent();
        intent.putExtra("ClerkData", JsonUtil.toJson(clerks.get(position - 1)));
        setResult(RESULT_OK, intent);
        finish();
    }

    void close()
    {
        finish();
    }

    private void loadClerks()
    {
        if(shopId == null)
        {
            listView.setHeaderRefreshComplete(false, true);
            return;
        }

        requestHandle = ApiRequestFactory.buildClerkListRequest(new RequestCallback() {
            @Override
            public void onFailure(int i) {
                hideLoading();
                if(listView != null) {
                    listView.setHeaderRefreshComplete(false, true);
                }
                ToastUtils2.showToast("", 1);
            }

            @Override
            public void onSuccess(Map<String, String> headerMap, String s, byte[] bytes) {
                ArrayList<FPClerkListData.FPClerkData> tempDatas = new ArrayList<>();
                // The parser fills tempDatas; on an error message the clerks already shown stay as
                // they were.
                String msg = ResponseParser.parseClerkList(s, tempDatas);
                if(msg.equals(""))
                {
                    clerks.clear();
                    clerks.addAll(tempDatas);
                    for(FPClerkListData.FPClerkData clerk : clerks)
                    {
                        // equals is called on each clerk's phone, so a null clerkPhone gives false
                        // for every clerk.
                        if(clerk.getPhone_no().equals(clerkPhone))
                        {
                            clerk.setCheck(true);
                        }
                    }

                    // Sorting after marking keeps each check flag on its own clerk;
                    // Collections.sort is stable, so clerks of the same rank keep the server's
                    // order.
                    Collections.sort(clerks, new ClerkTypeComparator());
                }
                else
                {
                    ToastUtils2.showToast(msg, 1);
                }

                // Guarded because the callback can run when listView is not bound.
                if(listView != null) {
                    listView.setHeaderRefreshComplete(false, true);
                    adapter.notifyDataSetChanged();
                }
                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), UserSession.getInstance().getAreaCode(), shopId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the last list request is held here, so only that one is cancelled.
        if(requestHandle != null)
            requestHandle.cancel();
    }

    // Orders clerks by the index of their type in typeOrder; unmatched types count as index 0
    class ClerkTypeComparator implements Comparator {
        String[] typeOrder = {"", "", "", ""};

        public int compareByType(FPClerkListData.FPClerkData o1, FPClerkListData.FPClerkData o2) {
            int temp1 = 0;
            int temp2 = 0;
            // The loop does not break, so a type that equals several entries gets the last
            // matching index.
            for(int i = 0; i < typeOrder.length; i++)
            {
                if(typeOrder[i].equals(o1.getType()))
                {
                    temp1 = i;
                }

                if(typeOrder[i].equals(o2.getType()))
                {
                    temp2 = i;
                }
            }

            // Both indices lie in 0 to 3, so the difference is between -3 and 3 and cannot
            // overflow.
            return temp1 - temp2;
        }

        @Override
        public int compare(Object o1, Object o2) {
            // The comparator is raw, so any element that is not a FPClerkData makes this cast
            // throw ClassCastException.
            return compareByType((FPClerkListData.FPClerkData)o1, (FPClerkListData.FPClerkData)o2);
        }
    }
}
