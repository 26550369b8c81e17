/*
 * Shows one paged list of issue records for a single state filter, fetched from the server and
 * shown through FPIssueItemAdapter over the shared issueList. A pull-down refresh goes back to
 * page 1 and replaces the list, and a load-more asks for the next page and appends only records
 * whose id is new. setFilter stores the state, store and date and then starts a refresh through
 * the list view. loadIssues builds the request from those fields and the session. The loading and
 * pending flags keep at most one request in flight, and a refresh asked for meanwhile runs after
 * that request with the newest filter.
 */
package com.cjj.facepass.feature.patrol.issue;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.feature.patrol.bean.FPIssueItemData1;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 不同状态问题单列表片段
 */
public class FPIssueItemListFragment extends FPBaseFragment {

    FPPushListView listView;
    FPIssueItemAdapter adapter;

    private final String tag = "FPIssueItemListFragment";

    //Data
    ArrayList<FPIssueItemData1> issueList = new ArrayList<FPIssueItemData1>();
    /**
     * The state code sent as the request filter; setFilter sets it, swapping tab types 1 and 2.
     */
    private int filterType;
    /**
     * The page sent with the next request. onLoadMore raises it first, and it is lowered again
     * when that load is dropped or fails, so a retry asks for the same page.
     */
    private int pageNumber = 1;     //当前页数
    private String date = "";        //时间
    /**
     * Empty means the session's area code, which loadIssues writes into this field when it sends a
     * request.
     */
    private String storeId = "";    //门店编码
    /**
     * Set while a request is in flight. A refresh or load-more that arrives meanwhile closes its
     * own spinner and sends nothing; the refresh is sent once the request ends.
     */
    private boolean loading = false;    //loading标志位
    /**
     * Set when a refresh is dropped during a load. The load's result is then discarded and the
     * refresh runs with the filter chosen meanwhile.
     */
    private boolean pending = false;

    private final int defaultType = 1;

    @Override
    public void refreshIfAdded() {
        // Does nothing while listView is null, that is, before the view is bound or after it is
        // destroyed.
        if (listView != null) {
            listView.beginRefresh();
        }
    }

    void handleResult(int resultCode, Intent data) {
        // Called for request code 1 when the detail screen returns. On RESULT_OK the host reloads
        // all three tabs, so the host must be an FPIssueListActivity.
        if (resultCode == getActivity().RESULT_OK) {
            ((FPIssueListActivity)getActivity()).reloadLists();
        }
    }

    public void setFilter(int type, String code, String createDate) {
        this.filterType = type;

        // Tab 1 asks for state 2 and tab 2 for state 1, which matches the adapter's labels, where
        // "1" is 已完成. Any other type, such as 0, is sent unchanged.
        if (type == 1) {
            this.filterType = 2;
        } else if (type == 2) {
            this.filterType = 1;
        }

        this.date = createDate;
        this.storeId = code;

        refreshIfAdded();
    }

    /**
     * Must run after listView is assigned, since it attaches the adapter and the refresh listener
     * to it.
     */
    void initList() {
        //Init adapter
        adapter = new FPIssueItemAdapter(getActivity(), issueList);

        listView.setFooterEnabled(true, 1);

        listView.setAdapter(adapter);

        listView.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from page 1. A load-more raises the page first, and
                // loadIssues lowers it again if the request is not sent or fails.
                pageNumber = 1;
                loadIssues(0);
            }

            @Override
            public void onLoadMore() {
                pageNumber++;
                loadIssues(1);
            }
        });

        refreshIfAdded();
    }

    void openDetail(int position) {
        Intent intent = new Intent(getActivity(), FPIssueDetailActivity_.class);
        // The click position is reduced by one before indexing issueList, so row position p opens
        // entry p-1. The record goes as JSON under "Issue" with request code 1.
        intent.putExtra("Issue", JsonUtil.toJson(issueList.get(position - 1)));
        startActivityForResult(intent, 1);
    }

    protected void loadIssues(final int mode) {
        // A request needs a non-empty session area code and a permission; otherwise a toast is
        // shown and the open spinner is closed.
        if (!UserSession.getInstance().getAreaCode().equals("") && UserSession.getInstance().getPermission() != null) {
            if (!loading) {
                this.loading = true;
                // A chosen day D becomes the range from D 00:00:00 to D 23:59:59; with no date,
                // both bounds are empty.
                String startDate = TextUtils.isEmpty(date) ? "" : date + " 00:00:00";
                String endDate = TextUtils.isEmpty(date) ? "" : date + " 23:59:59";

                // Writing the area code into the field means later loads reuse it until setFilter
                // stores a new store.
                if (TextUtils.isEmpty(storeId)) {
                    storeId = UserSession.getInstance().getAreaCode();
                }

                if (mode == 0) {
                    pageNumber = 1;
                }

                // The arguments go in as user name, password, store, page, filter state and the
                // two date bounds, with the numbers sent as strings.
                ApiRequestFactory.buildProblemListRequest(new RequestCallback() {
                    @Override
                    public void onFailure(int statusCode) {
                        ToastUtils2.showToast("网络异常", defaultType);

                        loading = false;
                        // Lowers the page raised by onLoadMore so the next load-more asks for the
                        // same page again; page 1 is never lowered.
                        if (mode == 1 && pageNumber > 1) {
                            pageNumber--;
                        }
                        // Stops here when a refresh was queued during this request; that refresh
                        // is sent instead of updating the list.
                        if (restartIfPending()) {
                            return;
                        }

                        // The view may have been destroyed while the request ran; then there is
                        // nothing to update.
                        if (listView == null) {
                            return;
                        }

                        listView.setHeaderRefreshComplete(false, true);
                        if (mode == 1) {
                            listView.setFooterRefreshComplete(false, true);
                        }
                    }

                    @Override
                    public void onSuccess(Map<String, String> headers, String data, byte[] responseBody) {
                        loading = false;
                        if (restartIfPending()) {
                            return;
                        }

                        ArrayList<FPIssueItemData1> tempList = new ArrayList<FPIssueItemData1>();
                        // An empty errorText means the body parsed and tempList holds this page.
                        String errorText = ResponseParser.parseIssueList(data, tempList);

                        if (errorText.equals("")) {
                            // Taken before duplicates are removed, so the last-page check below
                            // uses the number of rows the server sent.
                            int count = tempList.size();

                            if (mode == 0) {
                                issueList.clear();
                            } else if (mode == 1) {
                                //去除已接收的数据
                                for (int i = 0; i < issueList.size(); i++) {
                                    // Walking tempList backwards lets remove(j) run without
                                    // skipping the next item. For example, a page of 10 with 3 ids
                                    // already shown appends 7.
                                    for (int j = tempList.size() - 1; j >= 0; j--) {
                                        if (tempList.get(j).id.equals(issueList.get(i).id)) {
                                            tempList.remove(j);
                                        }
                                    }
                                }
                            }

                            issueList.addAll(tempList);

                            if (listView != null) {
                                if (mode == 0) {
                                    listView.setHeaderRefreshComplete(false, true);
                                } else if (mode == 1) {
                                    listView.setFooterRefreshComplete(false, true);
                                }

                                // Fewer than 10 rows is taken as the last page, so both footers
                                // are turned off, while a full page keeps load-more on. In the
                                // example above, 10 rows came back, so load-more stays on even
                                // though only 7 were appended.
                                if (count < 10) {
                                    listView.setFooterEnabled(false, 0);
                                    listView.setFooterEnabled(false, 1);
                                } else {
                                    listView.setFooterEnabled(true, 1);
                                }

                                //更新数据
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            if (listView != null) {
                                listView.setHeaderRefreshComplete(false, true);
                                if (mode == 1) {
                                    listView.setFooterRefreshComplete(false, true);
                                }

                                listView.setFooterEnabled(false, 0);
                            }

                            ToastUtils2.showToast(errorText, defaultType);
                        }
                    }
                }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), storeId, pageNumber + "", filterType + "", startDate, endDate);
            } else {
                // A refresh made while another call is loading runs once that call ends; a
                // load-more is dropped.
                if (mode == 0) {
                    pending = true;
                }
                // Lowers again the page that onLoadMore raised for the dropped load-more.
                if (mode == 1 && pageNumber > 1) {
                    pageNumber--;
                }
                // Closes the spinner the user just pulled, since no request goes out for it.
                if (listView != null) {
                    if (mode == 0) {
                        listView.setHeaderRefreshComplete(false, true);
                    } else if (mode == 1) {
                        listView.setFooterRefreshComplete(false, true);
                    }
                }
            }
        } else {
            ToastUtils2.showToast("没有选择品牌", defaultType);
            if (mode == 1 && pageNumber > 1) {
                pageNumber--;
            }

            if (listView != null) {
                if (mode == 0) {
                    listView.setHeaderRefreshComplete(false, true);
                } else if (mode == 1) {
                    listView.setFooterRefreshComplete(false, true);
                }
            }
        }

    }

    /**
     * Clears the flag before reloading so the new request is not queued again, and returns true so
     * the caller skips its own result.
     */
    private boolean restartIfPending() {
        if (!pending) {
            return false;
        }
        pending = false;
        loadIssues(0);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Returns no view; FPIssueItemListFragment_ inflates the layout when it gets null here.
        return null;
    }
}
