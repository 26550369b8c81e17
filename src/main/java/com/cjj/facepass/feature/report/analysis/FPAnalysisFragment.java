/*
 * Shows week and month analysis line charts for the current store area and lets the user switch
 * what they plot. onCurrentChanged reads the user and store sessions, fills the week and month
 * titles, and sends two requests. Their callbacks parse each reply into vipData or rateData, sort
 * it, and redraw chart1 or chart2 with the current chartMode. The three select*Tab methods only
 * change chartMode and redraw both charts from the stored lists, so switching tabs sends no
 * request. initViews wires pull-to-refresh to onCurrentChanged and starts the first load, so the
 * view fields must be bound before it is called, which FPAnalysisFragment_ does.
 */
package com.cjj.facepass.feature.report.analysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.control.FPMainScrollView;
import com.cjj.facepass.feature.report.base.ReportChartHelper;
import com.cjj.facepass.feature.report.bean.FPAnalysisReportData1;
import com.cjj.facepass.util.DateUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class FPAnalysisFragment extends FPBaseFragment
{
    /**
     * Taken from StoreSession before each load and passed to both requests, together with endDate.
     */
    private String beginDate = "";
    private String endDate = "";

    LineChart chart1;
    LineChart chart2;
    LinearLayout chartContainer;
    FPMainScrollView scrollView;

    TextView vipTab;
    TextView rateTab;
    TextView saleTab;
    TextView weekTitle;
    TextView monthTitle;

    /**
     * Date that both titles and both requests are built from. It falls back to today when the
     * session value is empty.
     */
    private String currentDate = "";
    /**
     * Chart mode passed to ReportChartHelper: 0, 1 or 2, set by selectVipTab, selectRateTab and
     * selectSaleTab.
     */
    private int chartMode = 0;

    /**
     * Stays true once the first automatic refresh has started, so that rebuilding the view, which
     * runs initViews again, does not start another one.
     */
    private boolean initialized = false;

    @Override
    public void refreshIfAdded()
    {
        // With a scroll view present, reloading goes through its refresh, whose listener from
        // initViews calls onCurrentChanged. Without one, the base class handles it.
        if (scrollView != null) scrollView.beginRefresh();
        else super.refreshIfAdded();
    }

    @Override
    protected void onCurrentChanged(int index)
    {
        final String areaCode = UserSession.getInstance().getAreaCode();
        // With no area code or a detached fragment nothing is requested, but the refresh indicator
        // is still cancelled so it does not keep spinning.
        if (!isAdded() || areaCode.equals("")) {
            if (scrollView != null) scrollView.cancelRefresh();
            return;
        }

        // Read from StoreSession.getDeviceId; an empty value is replaced by DateUtils.getToday().
        currentDate = StoreSession.getInstance().getDeviceId();
        if (currentDate.equals("")) currentDate = DateUtils.getToday();

        // For example, week 12 with display dates 03.16 and 03.22 gives "第12周  03.16-03.22".
        weekTitle.setText("第" + DateUtils.getWeekOfYear(currentDate) + "周  " + DateUtils.getWeekStartDisplayDate(currentDate) +
                "-" + DateUtils.getWeekEndDisplayDate(currentDate));
        monthTitle.setText(DateUtils.getMonth(currentDate) + "月份");

        // Both requests below use these same two values, read once per load.
        beginDate = StoreSession.getInstance().getStoreName();
        endDate = StoreSession.getInstance().getStoreAddress();

        // 周报表
        ApiRequestFactory.buildSalesAnalysisWeekRequest(new RequestCallback() {
            @Override
            public void onFailure(int i) {
                // The refresh is cancelled before the isAdded check so the indicator stops even
                // when the result is dropped. The two requests finish independently, and whichever
                // finishes first cancels it.
                if (scrollView != null) scrollView.cancelRefresh();
                if (!isAdded()) return;

                ToastUtils2.showToast("网络异常", 1);
            }

            @Override
            public void onSuccess(Map<String, String> headers, String result, byte[] response) {
                if (scrollView != null) scrollView.cancelRefresh();
                if (!isAdded()) return;

                ArrayList<FPAnalysisReportData1> vipArray1 = new ArrayList<>();
                // The parser fills vipArray1 and returns an empty string on success; otherwise it
                // returns a message, which is shown as a toast.
                result = ResponseParser.parseSalesAnalysisWeekReport(result, vipArray1);
                if (result.equals("")) {
                    // The contents are replaced rather than the field reassigned, so the tab
                    // methods keep redrawing from the same list object.
                    vipData.clear();
                    vipData.addAll(vipArray1);
                    // Orders the points by weekday name, from 日 through 六.
                    Collections.sort(vipData, new WeekNameComparator());
                    if (chart1 != null) {
                        ReportChartHelper.setAnalysisLineChart(getActivity(), chart1, vipData, chartMode);
                    }
                } else {
                    ToastUtils2.showToast(result, 1);
                }
            }
        }, UserSession.getInstance().getUserName(),
                UserSession.getInstance().getPassword(),
                DateUtils.normalizeDate(currentDate), beginDate, endDate, areaCode);

        // 月报表
        ApiRequestFactory.buildSalesAnalysisMonthRequest(new RequestCallback() {
            @Override
            public void onFailure(int i) {
                if (scrollView != null) scrollView.cancelRefresh();
                if (!isAdded()) return;

                ToastUtils2.showToast("网络异常", 1);
            }

            @Override
            public void onSuccess(Map<String, String> headers, String result, byte[] response) {
                if (scrollView != null) scrollView.cancelRefresh();
                if (!isAdded()) return;

                ArrayList<FPAnalysisReportData1> rateArray1 = new ArrayList<>();
                // The month reply goes through the same parser as the week reply, into rateArray1.
                result = ResponseParser.parseSalesAnalysisWeekReport(result, rateArray1);
                if (result.equals("")) {
                    rateData.clear();
                    rateData.addAll(rateArray1);
                    // Orders month points by the numeric value of weekData.
                    Collections.sort(rateData, new WeekNumberComparator());
                    if (chart2 != null) {
                        ReportChartHelper.setAnalysisLineChart(getActivity(), chart2, rateData, chartMode);
                    }
                } else {
                    ToastUtils2.showToast(result, 1);
                }
            }
        }, UserSession.getInstance().getUserName(),
                UserSession.getInstance().getPassword(),
                DateUtils.normalizeDate(currentDate), beginDate, endDate, areaCode);
    }

    /**
     * Ranks items by the position of weekData in s. For example, "一" is at 1 and "三" at 3, so "一"
     * sorts first. A name not in s keeps index 0 and ranks with 日.
     */
    class WeekNameComparator implements java.util.Comparator {
        String[] s = { "日", "一", "二", "三", "四", "五", "六" };

        public int comparewWeekName(FPAnalysisReportData1 e1, FPAnalysisReportData1 e2) {
            int e1Index = 0, e2Index = 0;
            for (int i = 0; i < s.length; i++) {
                if (s[i].equals(e1.weekData)) e1Index = i;
                if (s[i].equals(e2.weekData)) e2Index = i;
            }
            if (e1Index < e2Index) return -1;
            else return 1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            FPAnalysisReportData1 e1 = (FPAnalysisReportData1)o1;
            FPAnalysisReportData1 e2 = (FPAnalysisReportData1)o2;
            return comparewWeekName(e1, e2);
        }
    }

    /**
     * Parses weekData as an int, so "9" sorts before "10", unlike string order. Text that is not a
     * number throws NumberFormatException out of the sort inside onSuccess.
     */
    class WeekNumberComparator implements java.util.Comparator {
        public int compareWeekNumber(FPAnalysisReportData1 e1, FPAnalysisReportData1 e2) {
            if (Integer.parseInt(e1.weekData) < Integer.parseInt(e2.weekData)) return -1;
            else return 1;
        }

        @Override
        public int compare(Object o1, Object o2) {
            FPAnalysisReportData1 e1 = (FPAnalysisReportData1)o1;
            FPAnalysisReportData1 e2 = (FPAnalysisReportData1)o2;
            return compareWeekNumber(e1, e2);
        }
    }

    /**
     * Last successfully loaded week and month points. Tab switches redraw from these lists without
     * reloading.
     */
    private ArrayList<FPAnalysisReportData1> vipData = new ArrayList<>();
    private ArrayList<FPAnalysisReportData1> rateData = new ArrayList<>();

    /**
     * Sizes the chart container, sets up refresh, and selects the first tab.
     */
    void initViews()
    {
        // 固定线形图的高度
        int height = JKSystem.GetScreenOrientation(1).y -
                JKSystem.GetRealStatusHeight() - JKConvert.DipToPx(400.0F);
        // Example: if the y from GetScreenOrientation(1) is 1920, the status height is 60 and
        // DipToPx(400) is 1200, the container is set to 660 px.
        ViewGroup.LayoutParams params = chartContainer.getLayoutParams();
        params.height = height;
        chartContainer.setLayoutParams(params);

        if (scrollView != null) {
            // Only pull-to-refresh is used; the footer is off and onLoadMore does nothing.
            scrollView.setFooterEnabled(false, 0);
            scrollView.setRefreshListener(new RefreshListener() {
                @Override
                public void onRefresh() {
                    onCurrentChanged(1);
                }

                @Override
                public void onLoadMore() {}
            });

            // Each time the view is built, the mode resets to 0 and the vip tab is highlighted.
            selectVipTab();

            if (!initialized) {
                initialized = true;
                scrollView.beginRefresh();
            }
        }
    }

    /**
     * Sets mode 0 and redraws both charts from the stored data. Only vipTab is marked selected.
     */
    void selectVipTab()
    {
        chartMode = 0;
        ReportChartHelper.setAnalysisLineChart(getActivity(), chart1, vipData, chartMode);
        ReportChartHelper.setAnalysisLineChart(getActivity(), chart2, rateData, chartMode);

        vipTab.setSelected(true);
        rateTab.setSelected(false);
        saleTab.setSelected(false);
    }

    /**
     * Same as selectVipTab but with mode 1 and rateTab highlighted.
     */
    void selectRateTab()
    {
        chartMode = 1;

        ReportChartHelper.setAnalysisLineChart(getActivity(), chart1, vipData, chartMode);
        ReportChartHelper.setAnalysisLineChart(getActivity(), chart2, rateData, chartMode);

        vipTab.setSelected(false);
        rateTab.setSelected(true);
        saleTab.setSelected(false);
    }

    /**
     * Same as selectVipTab but with mode 2 and saleTab highlighted.
     */
    void selectSaleTab()
    {
        chartMode = 2;

        ReportChartHelper.setAnalysisLineChart(getActivity(), chart1, vipData, chartMode);
        ReportChartHelper.setAnalysisLineChart(getActivity(), chart2, rateData, chartMode);

        vipTab.setSelected(false);
        rateTab.setSelected(false);
        saleTab.setSelected(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Returning null makes FPAnalysisFragment_ inflate the layout itself.
        return null;
    }
}
