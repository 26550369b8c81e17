/*
 * Shows one period's per-clerk counts as a paged, sortable list. Every load goes through
 * onCurrentChanged, which drops calls while loading is set, takes area and store codes from the
 * sessions, and runs the daily, weekly or monthly loader chosen by period. Each loader sends the
 * current page and sort, then replaces (mode 0) or extends (mode 1) performanceList, sets the
 * load-more footer, ends the pull gesture and clears loading. Sort taps change sortField and
 * sortOrder, redraw the header arrows, post the sort to the other two periods' fragments over
 * EventBus and start a refresh. setupList must run once views are bound, and its event
 * registration is undone in onDestroyView.
 */
package com.cjj.facepass.feature.mystore.clerk;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.event.PerformanceRefreshEvent;
import com.cjj.facepass.feature.mystore.bean.FPClerkPerformanceData;
import com.cjj.facepass.util.DateUtils;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FPClerkItemFragment extends FPBaseFragment {

    private final String tag="FPClerkItemFragment";

    /**
     * The subclass fills these view fields after inflation and sets them back to null when the
     * view is destroyed, so reply callbacks check listView before any UI work.
     */
    FPPushListView listView;
    LinearLayout registerLayout;
    ImageView registerMoreIcon;
    ImageView registerLessIcon;

    LinearLayout receiveLayout;
    ImageView receiveMoreIcon;
    ImageView receiveLessIcon;

    ClerkPerformanceAdapter adapter;
    /**
     * Rows on screen. The adapter built in setupList holds this same list, so loaders change it in
     * place and then call notifyDataSetChanged.
     */
    ArrayList<FPClerkPerformanceData.FPClerkPerformanceItemData> performanceList = new ArrayList<FPClerkPerformanceData.FPClerkPerformanceItemData>();
    /**
     * One-based page number sent with each request. onLoadMore raises it before asking, and a
     * failed load-more lowers it again so the next attempt asks for the same page.
     */
    private int pageIndex = 1;

    /**
     * Sort field values sent in the request. updateSortIndicator treats any value other than
     * receptionSortKey as the register column.
     */
    private final String registerSortKey = "registerCount";
    private final String receptionSortKey = "receptionCount";
    private String sortField = registerSortKey;

    private final String ascValue = "asc";
    private final String descValue = "desc";
    private String sortOrder = descValue;

    /**
     * These are only compared in the sort handlers. lastSortField records the column tapped last,
     * so a tap that switches columns starts at descending instead of toggling.
     */
    private final String registerApiKey = "registcount";
    private final String receiveApiKey = "receivecount";
    private String lastSortField = registerApiKey;

    private String storeCode = "";
    private String areaCode = "";
    /**
     * Which report this page loads: 0 daily, 1 weekly, 2 monthly, as the pager adapter sets
     * through setPeriod.
     */
    private int period = 1;

    // Guards against overlapping report requests
    private boolean loading = false;


    /**
     * Mode 0 is a pull refresh that replaces the rows; mode 1 is a load-more that appends. The
     * request carries the session's user name and password, the area and store codes set by
     * onCurrentChanged, the page as a string, and the sort pair.
     */
    private void loadDailyReport(final int mode) {
        Log.i(tag,"UpdataTodayReport");
        ApiRequestFactory.buildDateClerkReportRequest(new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> header, String body, byte[] rawBody) {
                ArrayList<FPClerkPerformanceData> clerkPerformanceList = new ArrayList<FPClerkPerformanceData>();
                // The parser fills clerkPerformanceList and returns an empty string on success, or
                // otherwise a message to show. Only the first element's rows are used.
                String errorStr = ResponseParser.parseClerkPerformanceReport(body, clerkPerformanceList);
                if (errorStr.equals("")) {
                    // Old rows are cleared only after a refresh succeeds, so a failed refresh
                    // leaves the earlier list on screen.
                    if (mode == 0) {
                        performanceList.clear();
                    }

                    if (clerkPerformanceList.size() > 0) {
                        performanceList.addAll(clerkPerformanceList.get(0).getList());
                    }

                    if (listView != null) {
                        // A page with fewer than 10 rows is taken as the last one, and both
                        // footers are turned off. For example, 7 rows ends paging, while exactly
                        // 10 keeps the load-more footer so the next pull asks for the following
                        // page.
                        if (clerkPerformanceList.size() == 0 || clerkPerformanceList.get(0).getList().size() < 10) {
                            listView.setFooterEnabled(false, 0);
                            listView.setFooterEnabled(false, 1);
                        } else {
                            listView.setFooterEnabled(true, 1);
                        }

                        // The adapter is notified only while the view exists. A reply that arrives
                        // after the view is gone still changes performanceList, which the next
                        // setupList hands to a fresh adapter.
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils2.showToast(errorStr, Toast.LENGTH_LONG);

                    if (mode == 1) {
                        // Undoes the increment made by onLoadMore. If page 3 failed, pageIndex
                        // drops back to 2 and the next load-more asks for page 3 again.
                        pageIndex--;
                    }

                    if (listView != null) {
                        // On error the footer follows the rows already shown: an empty list hides
                        // both footers, otherwise load-more stays offered for a retry.
                        if (performanceList.size() == 0) {
                            listView.setFooterEnabled(false, 0);
                            listView.setFooterEnabled(false, 1);
                        } else {
                            listView.setFooterEnabled(true, 1);
                        }
                    }

                }

                if (listView != null) {
                    // Ends whichever gesture started this request, so the header or footer spinner
                    // stops.
                    if (mode == 0) {
                        listView.setHeaderRefreshComplete(false, true);
                    } else if (mode == 1) {
                        listView.setFooterRefreshComplete(false, true);
                    }
                }

                // Cleared last on every path. If it stayed set, onCurrentChanged and onLoadMore
                // would ignore every later request.
                loading = false;
            }

            @Override
            public void onFailure(int statusCode) {
                // The request itself failed: a fixed toast is shown, and the page rollback, footer
                // and gesture handling match the error branch above.
                ToastUtils2.showToast("网络异常", Toast.LENGTH_LONG);

                if (mode == 1) {
                    pageIndex--;
                }

                if (listView != null) {

                    if (performanceList.size() == 0) {
                        listView.setFooterEnabled(false, 0);
                        listView.setFooterEnabled(false, 1);
                    } else {
                        listView.setFooterEnabled(true, 1);
                    }

                    if (mode == 0) {
                        listView.setHeaderRefreshComplete(false, true);
                    } else if (mode == 1) {
                        listView.setFooterRefreshComplete(false, true);
                    }
                }

                loading = false;
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                areaCode, storeCode, pageIndex + "", sortField, sortOrder);
    }


    /**
     * Same flow as loadDailyReport, using the weekly request. Here too the footer and adapter are
     * updated even when the response holds no page.
     */
    private void loadWeeklyReport(final int mode) {
        Log.i(tag,"UpdataWeekReport");

        // Takes the same arguments as the daily request; only the weekly request builder differs.
        ApiRequestFactory.buildWeekClerkReportRequest(new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> header, String body, byte[] rawBody) {
                ArrayList<FPClerkPerformanceData> clerkPerformanceList = new ArrayList<FPClerkPerformanceData>();
                String errorStr = ResponseParser.parseClerkPerformanceReport(body, clerkPerformanceList);
                if (errorStr.equals("")) {
                    if (mode == 0) {
                        performanceList.clear();
                    }

                    if (clerkPerformanceList.size() > 0) {
                        performanceList.addAll(clerkPerformanceList.get(0).getList());
                    }

                    if (listView != null) {
                        if (clerkPerformanceList.size() == 0 || clerkPerformanceList.get(0).getList().size() < 10) {
                            listView.setFooterEnabled(false, 0);
                            listView.setFooterEnabled(false, 1);
                        } else {
                            listView.setFooterEnabled(true, 1);
                        }

                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils2.showToast(errorStr, Toast.LENGTH_LONG);

                    if (mode == 1) {
                        pageIndex--;
                    }

                    if (listView != null) {
                        if (performanceList.size() == 0) {
                            listView.setFooterEnabled(false, 0);
                            listView.setFooterEnabled(false, 1);
                        } else {
                            listView.setFooterEnabled(true, 1);
                        }
                    }
                }

                if (listView != null) {
                    if (mode == 0) {
                        listView.setHeaderRefreshComplete(false, true);
                    } else if (mode == 1) {
                        listView.setFooterRefreshComplete(false, true);
                    }
                }

                loading = false;
            }

            @Override
            public void onFailure(int statusCode) {
                ToastUtils2.showToast("网络异常", Toast.LENGTH_LONG);

                if (mode == 1) {
                    pageIndex--;
                }

                if (listView != null) {

                    if (performanceList.size() == 0) {
                        listView.setFooterEnabled(false, 0);
                        listView.setFooterEnabled(false, 1);
                    } else {
                        listView.setFooterEnabled(true, 1);
                    }

                    if (mode == 0) {
                        listView.setHeaderRefreshComplete(false, true);
                    } else if (mode == 1) {
                        listView.setFooterRefreshComplete(false, true);
                    }
                }

                loading = false;
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                areaCode, storeCode, pageIndex + "", sortField, sortOrder);
    }


    /**
     * Monthly counterpart of loadDailyReport, with the same mode meaning, page rollback,
     * fewer-than-10-rows footer rule and release of loading.
     */
    private void loadMonthlyReport(final int mode) {
        Log.i(tag,"UpdataMonthReport");

        ApiRequestFactory.buildMonthClerkReportRequest(new RequestCallback() {
            @Override
            public void onSuccess(Map<String, String> header, String body, byte[] rawBody) {
                ArrayList<FPClerkPerformanceData> clerkPerformanceList = new ArrayList<FPClerkPerformanceData>();
                String errorStr = ResponseParser.parseClerkPerformanceReport(body, clerkPerformanceList);
                if (errorStr.equals("")) {
                    if (mode == 0) {
                        performanceList.clear();
                    }

                    if (clerkPerformanceList.size() > 0) {
                        performanceList.addAll(clerkPerformanceList.get(0).getList());
                    }

                    if (listView != null) {
                        if (clerkPerformanceList.size() == 0 || clerkPerformanceList.get(0).getList().size() < 10) {
                            listView.setFooterEnabled(false, 0);
                            listView.setFooterEnabled(false, 1);
                        } else {
                            listView.setFooterEnabled(true, 1);
                        }

                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils2.showToast(errorStr, Toast.LENGTH_LONG);

                    if (mode == 1) {
                        pageIndex--;
                    }

                    if (listView != null) {
                        if (performanceList.size() == 0) {
                            listView.setFooterEnabled(false, 0);
                            listView.setFooterEnabled(false, 1);
                        } else {
                            listView.setFooterEnabled(true, 1);
                        }
                    }
                }

                if (listView != null) {
                    if (mode == 0) {
                        listView.setHeaderRefreshComplete(false, true);
                    } else if (mode == 1) {
                        listView.setFooterRefreshComplete(false, true);
                    }
                }

                loading = false;
            }

            @Override
            public void onFailure(int statusCode) {
                ToastUtils2.showToast("网络异常", Toast.LENGTH_LONG);

                if (mode == 1) {
                    pageIndex--;
                }

                if (listView != null) {
                    if (performanceList.size() == 0) {
                        listView.setFooterEnabled(false, 0);
                        listView.setFooterEnabled(false, 1);
                    } else {
                        listView.setFooterEnabled(true, 1);
                    }

                    if (mode == 0) {
                        listView.setHeaderRefreshComplete(false, true);
                    } else if (mode == 1) {
                        listView.setFooterRefreshComplete(false, true);
                    }
                }

                loading = false;
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                areaCode, storeCode, pageIndex + "", sortField, sortOrder);
    }


    /**
     * Receives, on the main thread, sort changes posted by another period's sortByRegister or
     * sortByReception, and ignores events whose index is not this page's period. The page resets
     * to 1 and reloads with mode 0. If a request is still running the reload is skipped, but the
     * new sort is kept for the next one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBus(PerformanceRefreshEvent data) {
        if (data.getIndex() == period) {
            sortOrder = data.getSortOrder();
            sortField = data.getSortField();

            updateSortIndicator(sortField, sortOrder);

            pageIndex = 1;

            onCurrentChanged(0);
        }
    }

    /**
     * Single entry point for loading: mode 0 replaces the rows and mode 1 appends them. Callers
     * set pageIndex before calling.
     */
    @Override
    protected void onCurrentChanged(final int mode) {

        if (loading) {
            return;
        }

        // Set before any early return so overlapping callers see the guard; the return path below
        // and every callback clear it again.
        loading = true;

        // With no area code in the user session no request is made; the pull gesture is simply
        // ended.
        if (UserSession.getInstance().getAreaCode().equals("")) {

            if (listView != null) {
                if (mode == 0) {
                    listView.setHeaderRefreshComplete(false, true);
                } else if (mode == 1) {
                    listView.setFooterRefreshComplete(false, true);
                }
            }

            loading = false;

            return;
        }

        // A valid store's area code takes precedence over the user's own. It is read again for
        // every request, so a store change takes effect on the next load.
        areaCode = StoreSession.getInstance().getValidStore() != null ? StoreSession.getInstance().getValidStore().areacode : UserSession.getInstance().getAreaCode();

        storeCode = StoreSession.getInstance().getDeviceId();

        // The session's picked report date (kept under the device id); an empty one falls back to
        // today.
        if (storeCode.equals("")) {
            storeCode = DateUtils.getToday();
        }

        // Each loader is asynchronous, so loading stays set until its callback runs.
        if (period == 0) {
            loadDailyReport(mode);
        } else if (period == 1) {
            loadWeeklyReport(mode);
        } else if (period == 2) {
            loadMonthlyReport(mode);
        }
    }


    /**
     * Stores the sort and shows only the header of the sorted column. Ascending selects the More
     * icon and descending the Less icon. The parameter sortOrder shadows the field, which is why
     * the field is assigned through this.
     */
    void updateSortIndicator(String sortKey, String sortOrder) {
        sortField = sortKey;
        this.sortOrder = sortOrder;

        if (sortField.equals(receptionSortKey)) {
            registerLayout.setVisibility(View.GONE);
            receiveLayout.setVisibility(View.VISIBLE);

            if (sortOrder.equals(ascValue)) {
                receiveLessIcon.setSelected(false);
                receiveMoreIcon.setSelected(true);
            } else {
                receiveLessIcon.setSelected(true);
                receiveMoreIcon.setSelected(false);
            }
        } else {
            registerLayout.setVisibility(View.VISIBLE);
            receiveLayout.setVisibility(View.GONE);

            if (sortOrder.equals(ascValue)) {
                registerLessIcon.setSelected(false);
                registerMoreIcon.setSelected(true);
            } else {
                registerLessIcon.setSelected(true);
                registerMoreIcon.setSelected(false);
            }
        }
    }


    /**
     * Toggles the order on each tap of the register column, but a tap coming from the reception
     * column always ends descending. With lastSortField on receivecount and order asc, the toggle
     * gives desc and the reset keeps it. With order desc, the toggle gives asc and the reset turns
     * it back to desc.
     */
    void sortByRegister() {
        sortField = registerSortKey;

        if (sortOrder.equals(ascValue)) {
            sortOrder = descValue;
        } else {
            sortOrder = ascValue;
        }

        if (lastSortField.equals(receiveApiKey)) {
            sortOrder = descValue;
        }

        updateSortIndicator(sortField, sortOrder);
        lastSortField = registerApiKey;

        // Posts the new sort to the two other periods (indexes 0 to 2 except this one), whose
        // subscribers reload. This page then starts its own refresh.
        for (int i = 0; i < 3; ++i) {
            if (period != i) {
                EventBus.getDefault().post(new PerformanceRefreshEvent(i, sortField, sortOrder));
            }
        }

        listView.beginRefresh();
    }

    /**
     * Mirror of sortByRegister for the reception column: toggles on repeated taps and starts
     * descending when switching from the register column.
     */
    void sortByReception() {
        sortField = receptionSortKey;

        if (sortOrder.equals(ascValue)) {
            sortOrder = descValue;
        } else {
            sortOrder = ascValue;
        }

        if (lastSortField.equals(registerApiKey)) {
            sortOrder = descValue;
        }

        updateSortIndicator(sortField, sortOrder);
        lastSortField = receiveApiKey;

        for (int i = 0; i < 3; ++i) {
            if (period != i) {
                EventBus.getDefault().post(new PerformanceRefreshEvent(i, sortField, sortOrder));
            }
        }

        listView.beginRefresh();
    }

    /**
     * Returns null so the subclass inflates the layout itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * With forceRefresh false, the page resets to 1 and reloads at once. With true, only the
     * period is stored, and the first load comes from setupList.
     */
    public void setPeriod(boolean forceRefresh, int mode, String label) {
        period = mode;

        if (forceRefresh == false) {
            pageIndex = 1;
            onCurrentChanged(0);
        }
    }


    /**
     * Called by the subclass once views are bound. It registers for PerformanceRefreshEvent,
     * resets the header to register descending, builds the adapter over performanceList, offers
     * load-more before the first reply, and starts the first refresh.
     */
    void setupList() {
        EventBus.getDefault().register(this);

        updateSortIndicator(registerSortKey, descValue);

        // onCurrentChanged reads this again before every request.
        areaCode = StoreSession.getInstance().getValidStore() != null ? StoreSession.getInstance().getValidStore().areacode : UserSession.getInstance().getAreaCode();

        adapter = new ClerkPerformanceAdapter(getActivity(), performanceList);

        listView.setFooterEnabled(true, 1);

        listView.setAdapter(adapter);
        listView.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts from page 1, and mode 0 then replaces the rows.
                pageIndex = 1;

                onCurrentChanged(0);
            }

            @Override
            public void onLoadMore() {
                // Checked before the increment so a skipped load-more does not advance the page
                // number.
                if (loading) {
                    return;
                }

                pageIndex++;

                onCurrentChanged(1);
            }
        });

        listView.beginRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the register call in setupList, so each view lifetime registers exactly once.
        EventBus.getDefault().unregister(this);
    }
}
