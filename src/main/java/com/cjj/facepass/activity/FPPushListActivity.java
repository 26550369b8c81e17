/*
 * Paged list of pushes. setupList attaches the adapter and the refresh listener, then loads the
 * first page. A refresh loads from position 0 and load-more loads from pushList.size(); each
 * position is turned into a page number for pages of 15 items. A successful response clears
 * pushList when the position is 0, appends the page, and tells fpplvList whether more pages
 * remain. Tapping an item opens the detail activity with that push's notiId.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.feature.vip.bean.FPPushListData1;
import com.cjj.facepass.feature.vip.push.FPPushDetailActivity_;
import com.cjj.facepass.feature.vip.push.PushListAdapter;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;
import java.util.Map;

public class FPPushListActivity extends FPBaseActivity
{

    FPPushListView fpplvList;

    PushListAdapter adapter;

    boolean Loading = false;

    private void LoadPushList(int position)
    {
        // The overlay and the request run through whatever activity JKSystem reports as current;
        // when it returns null, nothing is loaded.
        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if(activity != null)
        {
            // Only a first-page load shows the loading overlay.
            if(position == 0)
                activity.showLoading("正在加载推送列表...");
            // The page number at the end counts 15 pushes a page, from 1.
            ApiRequestFactory.buildNotificationListRequest(new RequestCallback() {
                @Override
                public void onSuccess(Map<String, String> headers, String body, byte[] data) {
                    // hideLoading is also called after a load-more, when no overlay was shown.
                    activity.hideLoading();
                    ArrayList<FPPushListData1> notiList = new ArrayList<FPPushListData1>();
                    String msg = ResponseParser.parsePushList(body, notiList);
                    // An empty message from parsePushList means success; any other text is shown
                    // as a toast, and the list keeps its items.
                    if (msg.equals(""))
                    {
                        if(position == 0)
                        {
                            // A refresh replaces the items instead of appending, and marks the
                            // header refresh as finished.
                            pushList.clear();
                            fpplvList.setHeaderRefreshComplete(false, true);
                        }
                        pushList.addAll(notiList);
                        adapter.notifyDataSetChanged();
                        // A page with fewer than 15 items marks the tail, so no further
                        // loads are requested. For example, 8 items stops paging, while 15 keeps
                        // it on.
                        if(notiList.size() < 15)
                        {
                            fpplvList.setFooterRefreshComplete(true, true);
                        }
                        else
                        {
                            fpplvList.setFooterRefreshComplete(false, true);
                        }
                    }
                    else
                    {
                        ToastUtils2.showToast(msg, 1);
                    }
                }

                @Override
                public void onFailure(int code) {
                    // On a network failure the list keeps its items and the footer state is not
                    // changed.
                    activity.hideLoading();
                    ToastUtils2.showToast("网络异常", 1);
                }
            }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                    UserSession.getInstance().getAreaCode(), "" + (position / 15 + 1), "", "");
        }
    }

    /**
     * Shared by the adapter and the paging math: its size is the offset of the next page.
     */
    ArrayList<FPPushListData1> pushList = new ArrayList<FPPushListData1>();

    void setupList()
    {
        adapter = new PushListAdapter(JKSystem.GetCurrentActivity(),pushList);
        fpplvList.setAdapter(adapter);
        fpplvList.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                LoadPushList(0);
            }

            @Override
            public void onLoadMore() {
                // Example: with 30 items loaded, position 30 gives page 30 / 15 + 1 = 3.
                LoadPushList(pushList.size());
            }
        });
        LoadPushList(0);
    }

    void fpplvList(int position)
    {
        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if(activity != null)
        {
            Intent intent = new Intent(activity,FPPushDetailActivity_.class);
            // One is subtracted from position, so row 1 maps to pushList index 0 and row 0 is not
            // treated as an item.
            intent.putExtra("ID",pushList.get(position - 1).notiId);
            activity.startActivityIfAllowed(intent);
        }
    }

    void GoBack()
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
