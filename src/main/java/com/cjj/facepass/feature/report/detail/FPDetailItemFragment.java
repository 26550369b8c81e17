/*
 * Loads one period's attention report (day, week or month, chosen by periodType) for the current
 * store and shows it, sorted, in a pull-to-refresh list backed by DetailReportListAdapter.
 * onCurrentChanged is the only path into the request methods: it checks the session, picks the
 * area code, resolves the date and store arguments into fields, and then calls the request for the
 * period. Each request's callback finishes the list indicator and clears loading. It then either
 * restarts a refresh that was dropped meanwhile or merges the page into reportItems, which the
 * adapter shares. The loading, pending and pageNumber fields keep one request in flight at a time
 * and keep pages in order, and initList needs pushListView already bound.
 */
package com.cjj.facepass.feature.report.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.feature.report.bean.FPSikiParentReportData1;
import com.cjj.facepass.feature.report.bean.FPSikiReportData1;
import com.cjj.facepass.util.DateUtils;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class FPDetailItemFragment extends FPBaseFragment {

    /**
     * Bound from the layout by the subclass and set to null when the view is destroyed, so every
     * use here checks it first.
     */
    FPPushListView pushListView;
    DetailReportListAdapter adapter;

    /**
     * Run after each pull-to-refresh on this page; FPDetailReportAdapter sets one that refreshes
     * the other two pages, and it may be null.
     */
    private Callback refreshListener;
    /**
     * These four are rewritten by onCurrentChanged right before each request. areaCode comes from
     * the valid store or the user, regionCode from the store's device id or today's date, and
     * beginDate and endDate from the store's name and address.
     */
    private String regionCode = "";
    private String beginDate = "";
    private String endDate = "";
    private String areaCode = "";
    private int periodType = 1;//0：本日，1：本周，2：本月
    /**
     * The adapter holds this same list, so callbacks clear and fill it in place and then notify
     * the adapter.
     */
    ArrayList<FPSikiReportData1> reportItems = new ArrayList<>();
    int itemCount = 0;
    /**
     * Page the list currently reaches; it changes only when a page arrives and parses, and a
     * refresh starts over at 1.
     */
    private int pageNumber = 1;
    /**
     * True from the start of onCurrentChanged until an early return or the request's callback
     * clears it; while it is true, further calls are dropped.
     */
    private boolean loading = false;
    /**
     * Set when a refresh is dropped during a load. The load's result is then discarded and the
     * refresh runs with the store and date chosen meanwhile.
     */
    private boolean pending = false;

    /**
     * 按当前时间段加载数据，mode 0 为刷新，1 为加载更多
     */
    @Override
    protected void onCurrentChanged(final int mode) {
        // A call made while a request is in flight is dropped; a dropped refresh runs once the
        // request ends. It finishes the header indicator here, and the in-flight callback finishes
        // its own indicator.
        if (loading) {
            if (mode == 0) {
                pending = true;
                if (pushListView != null) {
                    pushListView.setHeaderRefreshComplete(false, true);
                }
            }
            return;
        }
        // Set before the checks below, so each early return has to clear it again.
        loading = true;

        // Nothing is requested while the fragment is detached, the user's area code is empty or
        // the user is logged out; the indicator for the mode is still finished.
        if (!isAdded() || UserSession.getInstance().getAreaCode().equals("") || !UserSession.getInstance().isLoggedIn()) {
            if (pushListView != null) {
                if (mode == 0) {
                    pushListView.setHeaderRefreshComplete(false, true);
                } else if (mode == 1) {
                    pushListView.setFooterRefreshComplete(false, true);
                }
            }
            loading = false;
            return;
        }
        // A valid store's area code wins over the user's; the store's may be empty, which the next
        // check turns away.
        if (StoreSession.getInstance().getValidStore() != null)
            areaCode = StoreSession.getInstance().getValidStore().areacode;
        else {
            areaCode = UserSession.getInstance().getAreaCode();
        }
        if (areaCode.equals("")) {
            if (pushListView != null) {
                if (mode == 0) {
                    pushListView.setHeaderRefreshComplete(false, true);
                } else if (mode == 1) {
                    pushListView.setFooterRefreshComplete(false, true);
                }
            }
            loading = false;
            return;
        }

        // Refresh restarts at page 1. Load more requests the page after pageNumber, which is
        // stored once that page arrives.
        if (mode == 0) {
            pageNumber = 1;
        }
        // regionCode is the reference date that DateUtils turns into each request's date
        // arguments; an empty device id falls back to today.
        regionCode = StoreSession.getInstance().getDeviceId();

        if (regionCode.equals("")) {
            regionCode = DateUtils.getToday();
        }
        beginDate = StoreSession.getInstance().getStoreName();
        endDate = StoreSession.getInstance().getStoreAddress();

        if (periodType == 0) {
            requestDayReport(mode);
        } else if (periodType == 1) {
            requestWeekReport(mode);
        } else if (periodType == 2) {
            requestMonthReport(mode);
        }
    }

    public void setRefreshListener(Callback listener) {
        refreshListener = listener;
    }

    /**
     * Records the period. With readyRefresh false it also starts a refresh at once; with true the
     * period only applies to the next load. FPDetailReportAdapter passes true when the pager
     * attaches a page.
     */
    public void switchPeriod(boolean readyRefresh, int pType, String info) {
        periodType = pType;
        if (!readyRefresh) {
            onCurrentChanged(0);
        }
    }

    //请求日报数据
    private void requestDayReport(final int mode) {
        // Load more asks for the page after the last one received, and a refresh asks for
        // pageNumber, which onCurrentChanged has just reset to 1. Example: after pages 1 and 2
        // arrived, pageNumber is 2 and load more requests page 3.
        final int page = mode == 1 ? pageNumber + 1 : pageNumber;
        ApiRequestFactory.buildAttentionDailyReportRequest(
                new RequestCallback() {
                    @Override
                    public void onFailure(int i) {
                        if (pushListView != null) {
                            if (mode == 0) {
                                pushListView.setHeaderRefreshComplete(false, true);
                            } else if (mode == 1) {
                                pushListView.setFooterRefreshComplete(false, true);
                            }
                        }
                        // loading must be false before restartIfPending, or the restarted
                        // onCurrentChanged would find a request in flight and be dropped again.
                        loading = false;

                        if (!isAdded()) return;
                        // When a refresh was dropped during this request, its restart takes the
                        // place of the error toast.
                        if (restartIfPending()) return;
                        ToastUtils2.showToast("网络异常", 1);
                    }

                    @Override
                    public void onSuccess(Map<String, String> map, String s, byte[] bytes) {
                        if (pushListView != null) {
                            if (mode == 0) {
                                pushListView.setHeaderRefreshComplete(false, true);
                            } else if (mode == 1) {
                                pushListView.setFooterRefreshComplete(false, true);
                            }
                        }
                        // Cleared before the isAdded check, so a detached fragment does not stay
                        // blocked for its next load.
                        loading = false;

                        if (!isAdded()) return;
                        if (restartIfPending()) return;
                        ArrayList<FPSikiParentReportData1> listData = new ArrayList<>();
                        // parseSikiReport fills listData and returns an empty string on success or
                        // a message that is shown as a toast; only the first parent entry's
                        // attentions are used.
                        String errMsg = ResponseParser.parseSikiReport(s, listData);
                        if (errMsg.equals("")) {
                            // pageNumber advances only on a good parse, so a failed load more asks
                            // for the same page again next time.
                            pageNumber = page;
                            if (mode == 0) {
                                // A refresh replaces the rows; load more appends the new page
                                // after them.
                                reportItems.clear();
                            }
                            if (listData.size() > 0)
                                reportItems.addAll(listData.get(0).attentions);
                            if (reportItems == null) {
                                reportItems = new ArrayList<>();
                            }
                            // The whole list is sorted again after each page, so appended rows are
                            // merged into one order rather than kept at the end.
                            Collections.sort(reportItems, new AttentionComparator());

                            if (pushListView != null) {
                                // A page with fewer than 10 rows, or with no parent entry, is
                                // taken as the last one and the footer is disabled; a page with 10
                                // or more keeps load more on. Example: a third page with 4 rows
                                // turns load more off.
                                if (listData.size() == 0 || listData.get(0).attentions.size() < 10) {
                                    pushListView.setFooterEnabled(false, 0);
                                    pushListView.setFooterEnabled(false, 1);
                                } else {
                                    pushListView.setFooterEnabled(true, 1);
                                }
                            }

                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils2.showToast(errMsg, 1);
                        }
                    }
                },
                UserSession.getInstance().getUserName(),
                UserSession.getInstance().getPassword(),
                DateUtils.normalizeDate(regionCode),
                beginDate,
                endDate,
                areaCode,
                "" + page
        );
    }

    //请求周报数据
    private void requestWeekReport(final int mode) {
        // Same page rule and callback steps as the day request; only the builder and its date
        // arguments differ.
        final int page = mode == 1 ? pageNumber + 1 : pageNumber;
        // The week goes out as week of year, year, and the week's start and end dates, each
        // derived from regionCode by DateUtils.
        ApiRequestFactory.buildAttentionWeekReportRequest(
                new RequestCallback() {
                    @Override
                    public void onFailure(int i) {
                        if (pushListView != null) {
                            if (mode == 0) {
                                pushListView.setHeaderRefreshComplete(false, true);
                            } else if (mode == 1) {
                                pushListView.setFooterRefreshComplete(false, true);
                            }
                        }
                        loading = false;

                        if (!isAdded()) return;
                        if (restartIfPending()) return;
                        ToastUtils2.showToast("网络异常", 1);
                    }

                    @Override
                    public void onSuccess(Map<String, String> map, String s, byte[] bytes) {
                        if (pushListView != null) {
                            if (mode == 0) {
                                pushListView.setHeaderRefreshComplete(false, true);
                            } else if (mode == 1) {
                                pushListView.setFooterRefreshComplete(false, true);
                            }
                        }
                        // Same ordering as in the day request: loading is cleared before
                        // restartIfPending can call onCurrentChanged.
                        loading = false;

                        if (!isAdded()) return;
                        if (restartIfPending()) return;
                        ArrayList<FPSikiParentReportData1> listData = new ArrayList<>();
                        String errMsg = ResponseParser.parseSikiReport(s, listData);
                        if (errMsg.equals("")) {
                            // As for days, the page counts only once it parses, so a failed or
                            // refused load more can be retried with the same number.
                            pageNumber = page;
                            if (mode == 0) {
                                reportItems.clear();
                            }
                            if (listData.size() > 0)
                                reportItems.addAll(listData.get(0).attentions);
                            if (reportItems == null) {
                                reportItems = new ArrayList<>();
                            }
                            Collections.sort(reportItems, new AttentionComparator());

                            if (pushListView != null) {
                                if (listData.size() == 0 || listData.get(0).attentions.size() < 10) {
                                    pushListView.setFooterEnabled(false, 0);
                                    pushListView.setFooterEnabled(false, 1);
                                } else {
                                    pushListView.setFooterEnabled(true, 1);
                                }
                            }

                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils2.showToast(errMsg, 1);
                        }
                    }
                },
                UserSession.getInstance().getUserName(),
                UserSession.getInstance().getPassword(),
                DateUtils.getWeekOfYear(regionCode),
                DateUtils.getYear(regionCode),
                DateUtils.getWeekStartDate(regionCode),
                DateUtils.getWeekEndDate(regionCode),
                beginDate,
                endDate,
                areaCode,
                "" + page
        );
    }

    //请求月报数据
    private void requestMonthReport(final int mode) {
        // Mirrors the week request, sending the month, the year and the month's start and end
        // dates derived from regionCode.
        final int page = mode == 1 ? pageNumber + 1 : pageNumber;
        ApiRequestFactory.buildAttentionMonthReportRequest(
                new RequestCallback() {
                    @Override
                    public void onFailure(int i) {
                        if (pushListView != null) {
                            if (mode == 0) {
                                pushListView.setHeaderRefreshComplete(false, true);
                            } else if (mode == 1) {
                                pushListView.setFooterRefreshComplete(false, true);
                            }
                        }
                        loading = false;

                        if (!isAdded()) return;
                        // A pending refresh restarts here instead of the failure being reported.
                        if (restartIfPending()) return;
                        ToastUtils2.showToast("网络异常", 1);
                    }

                    @Override
                    public void onSuccess(Map<String, String> map, String s, byte[] bytes) {
                        if (pushListView != null) {
                            if (mode == 0) {
                                pushListView.setHeaderRefreshComplete(false, true);
                            } else if (mode == 1) {
                                pushListView.setFooterRefreshComplete(false, true);
                            }
                        }
                        loading = false;

                        if (!isAdded()) return;
                        // A stale month result is dropped unparsed, so reportItems keeps its old
                        // rows until the restarted refresh answers.
                        if (restartIfPending()) return;
                        ArrayList<FPSikiParentReportData1> listData = new ArrayList<>();
                        String errMsg = ResponseParser.parseSikiReport(s, listData);
                        if (errMsg.equals("")) {
                            pageNumber = page;
                            if (mode == 0) {
                                reportItems.clear();
                            }
                            if (listData.size() > 0)
                                reportItems.addAll(listData.get(0).attentions);
                            if (reportItems == null) {
                                reportItems = new ArrayList<>();
                            }
                            // Sorted by AttentionComparator: more people first, then longer time.
                            Collections.sort(reportItems, new AttentionComparator());

                            if (pushListView != null) {
                                if (listData.size() == 0 || listData.get(0).attentions.size() < 10) {
                                    pushListView.setFooterEnabled(false, 0);
                                    pushListView.setFooterEnabled(false, 1);
                                } else {
                                    pushListView.setFooterEnabled(true, 1);
                                }
                            }

                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils2.showToast(errMsg, 1);
                        }
                    }
                },
                UserSession.getInstance().getUserName(),
                UserSession.getInstance().getPassword(),
                DateUtils.getMonth(regionCode),
                DateUtils.getYear(regionCode),
                DateUtils.getMonthStartDate(regionCode),
                DateUtils.getMonthEndDate(regionCode),
                beginDate,
                endDate,
                areaCode,
                "" + page
        );
    }

    /**
     * Clears pending before calling onCurrentChanged, so the restart is not queued a second time;
     * callers clear loading first, or the restart would be dropped. Returns true when a refresh
     * was started, telling the callback to ignore its own result.
     */
    private boolean restartIfPending() {
        if (!pending) {
            return false;
        }
        pending = false;
        onCurrentChanged(0);
        return true;
    }

    //初始化列表
    void initList() {
        // Chooses the area code the same way onCurrentChanged does, then binds the list to
        // reportItems through a new adapter.
        if (StoreSession.getInstance().getValidStore() != null)
            areaCode = StoreSession.getInstance().getValidStore().areacode;
        else {
            areaCode = UserSession.getInstance().getAreaCode();
        }

        adapter = new DetailReportListAdapter(getActivity(), reportItems);
        if (pushListView != null) {
            // Load more starts enabled; each good page then decides whether it stays on.
            pushListView.setFooterEnabled(true, 1);
            pushListView.setAdapter(adapter);
            pushListView.setRefreshListener(new RefreshListener() {
                @Override
                public void onRefresh() {
                    pageNumber = 1;
                    onCurrentChanged(0);
                    // The owner's listener runs even when onCurrentChanged drops or refuses this
                    // refresh.
                    if(refreshListener != null){
                        refreshListener.refresh();
                    }
                }

                @Override
                public void onLoadMore() {
                    // The request asks for the page after pageNumber and stores it on success.
                    onCurrentChanged(1);
                }
            });
            pushListView.beginRefresh();
        }
    }

    // 布局由生成的子类填充
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Orders rows by total people, most first, and breaks ties by time, longest first. Example: (5
     * people, 10), (8, 30) and (8, 60) sort as (8, 60), (8, 30), (5, 10).
     */
    class AttentionComparator implements Comparator {
        public int compareByTotal(FPSikiReportData1 o1, FPSikiReportData1 o2) {
            int count1 = (o1.males + o1.females);
            int count2 = (o2.males + o2.females);
            if (count1 > count2) {
                return -1;
            } else if (count1 == count2) {
                return o1.time == o2.time ? 0 : (o1.time < o2.time ? 1 : -1);
            } else {
                return 1;
            }
        }

        @Override
        public int compare(Object object1, Object object2) {
            // compare casts both arguments, so the sorted list must hold only FPSikiReportData1.
            FPSikiReportData1 o1 = (FPSikiReportData1) object1;
            FPSikiReportData1 o2 = (FPSikiReportData1) object2;
            return this.compareByTotal(o1, o2);
        }
    }
}
