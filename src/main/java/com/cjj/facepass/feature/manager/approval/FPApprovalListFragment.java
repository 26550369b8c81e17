/*
 * Shows a paged list of applications from the server, with pull-to-refresh and load-more. Both
 * gestures go through onCurrentChanged. Mode 0 reloads from page 1 and replaces the list. Mode 1
 * fetches the next page and appends it after dropping rows whose idNo is already listed. Tapping a
 * row with status "0" opens the approval page with that row as JSON, and a RESULT_OK reply reloads
 * page 1. The shared items list backs the adapter, so it is changed in place and the adapter is
 * notified.
 */
package com.cjj.facepass.feature.manager.approval;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.feature.manager.bean.FPApprovalItemData1;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 审批列表界面
 */

public class FPApprovalListFragment extends FPBaseFragment {

    ApprovalAdapter                   adapter;
    ArrayList<FPApprovalItemData1>    items = new ArrayList<FPApprovalItemData1>();
    FPPushListView                    listView;
    /**
     * Request code for the approval page; its reply is handled by onApprovalResult.
     */
    private final int approvalRequestCode = 5;
    /**
     * Page number starting at 1 and sent as text with each request; it is reset to 1 on refresh
     * and raised before each load-more.
     */
    private int                       pageIndex = 1;

    /**
     *  刷新数据
     */
    @Override
    public void refreshIfAdded() {
        // Until the list view exists, the base class handles the refresh request.
        if(listView != null) {
            listView.setSelection(0);
            listView.beginRefresh();
        }
        else {
            super.refreshIfAdded();
        }
    }

    public void setupList() {
        adapter = new ApprovalAdapter(getActivity(), items);
        listView.setFooterEnabled(true, 1);
        listView.setAdapter(adapter);
        listView.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                onCurrentChanged(0);
            }

            @Override
            public void onLoadMore() {
                ++pageIndex;
                onCurrentChanged(1);
            }
        });
        // The first load starts only after the listener is in place.
        listView.beginRefresh();

    }

    /**
     * 选中查看详细
     */
    void onItemClick2(int index) {
        // List positions run one ahead of items indexes, so position 1 is items.get(0). Only rows
        // with status "0" open the approval page.
        if(items.get(index - 1).status.equals("0")) {
            Intent intent = new Intent(getActivity(), FPApprovalActivity_.class);
            intent.putExtra("ApprovalData", JsonUtil.toJson(items.get(index - 1)));
            launchActivityForResult(intent, approvalRequestCode);
        }
    }

    void onApprovalResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            onCurrentChanged(0);
        }
    }

    /** 加载审批列表，0 为刷新，1 为加载更多 */
    @Override
    protected void onCurrentChanged(final int mode) {
        if(listView == null) return;
        // Mode 0 resets the page here as well, so a reload from onApprovalResult starts at page 1.
        if(mode == 0) {
            pageIndex = 1;
        }
        ApiRequestFactory.buildApprovalListRequest(new RequestCallback() {
            @Override
            public void onFailure(int responseCode) {
                ToastUtils2.showToast("", 1);
                // The view may already be gone by the time the reply arrives.
                if(listView != null) {
                    listView.setHeaderRefreshComplete(false, true);
                    if(mode == 1) {
                        listView.setFooterRefreshComplete(false, true);
                    }
                }
            }
            @Override
            public void onSuccess(Map<String, String> header, String responseData, byte[] responeByte) {
                ArrayList<FPApprovalItemData1> tempItems = new ArrayList<FPApprovalItemData1>();
                String result = ResponseParser.parseApprovalList(responseData, tempItems);
                if(result.equals("")) {
                    // Counted before duplicates are removed, so the footer follows what the server
                    // sent. For example, if items hold A and B and the next page returns B and C,
                    // only C is appended, nCount is 2 and load-more stays enabled.
                    int nCount = tempItems.size();
                    if(mode == 0) {
                        items.clear();
                    }
                    else
                    if(mode == 1) {
                        for(int j = 0; j < items.size(); ++j) {
                            // Walks backwards so that removing index i does not shift entries that
                            // are still to be checked.
                            for(int i = tempItems.size() - 1; i >= 0; --i) {
                                if(tempItems.get(i).idNo.equals(items.get(j).idNo)) {
                                    tempItems.remove(i);
                                }
                            }
                        }
                    }
                    items.addAll(tempItems);
                    if(listView != null) {
                        if(mode == 0) {
                            listView.setHeaderRefreshComplete(false, true);
                        }
                        else
                        if(mode == 1) {
                            listView.setFooterRefreshComplete(false, true);
                        }
                        // An empty page disables the footer for both second arguments 0 and 1; a
                        // non-empty page enables it again for 1.
                        if(nCount == 0) {
                            listView.setFooterEnabled(false, 0);
                            listView.setFooterEnabled(false, 1);
                        } else {
                            listView.setFooterEnabled(true, 1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    ToastUtils2.showToast(result, 1);
                    if(listView != null) {
                        listView.setHeaderRefreshComplete(false, true);
                        if(mode == 1) {
                            listView.setFooterRefreshComplete(false, true);
                        }
                    }
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), "" + pageIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
