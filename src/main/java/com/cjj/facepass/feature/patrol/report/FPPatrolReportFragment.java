/*
 * Runs one report page: it loads a patrol summary for a day, week or month and draws it on a pie
 * chart. setData stores the page type, store code and date and calls refreshIfAdded, which picks
 * one of three requests by pageType. Each request's callback clears loading, drops the result if
 * the fragment is no longer added, and restarts if a refresh came in meanwhile. Otherwise it draws
 * the first parsed record or shows a toast. pieChart must be bound before initData runs.
 */
package com.cjj.facepass.feature.patrol.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.feature.patrol.bean.FPPatrolReportData;
import com.cjj.facepass.feature.report.base.ReportChartHelper;
import com.cjj.facepass.util.DateUtils;
import com.github.mikephil.charting.charts.PieChart;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.callback.RequestCallback;

import java.util.ArrayList;
import java.util.Map;

public class FPPatrolReportFragment extends FPBaseFragment {
	// 日期
	private String date = "";
	private String storeCode = "";
	// 0为日，1为周，2为月
	private int pageType;

	PieChart pieChart;

	/**
	 * While true, refreshIfAdded only marks pending instead of sending a second request.
	 */
	private boolean loading = false;
	private boolean pending = false;

	@Override
	public void refreshIfAdded() {
		// Only one request runs at a time. A refresh during a load is deferred until that load
		// ends; its result is then discarded and a new load uses the values stored by setData.
		if (loading) {
			pending = true;
			return;
		}
		// Without a session area code or permissions nothing is sent and loading stays false, so a
		// later call can try again.
		if (TextUtils.isEmpty(UserSession.getInstance().getAreaCode())) {
			return;
		}
		if (UserSession.getInstance().getPermission() == null) {
			return;
		}
		loading = true;
		pending = false;
		// Empty values are replaced and written back: the empty store code sent for all stores
		// becomes the session area code, and an empty date becomes today.
		if (TextUtils.isEmpty(storeCode)) {
			storeCode = UserSession.getInstance().getAreaCode();
		}
		if (TextUtils.isEmpty(date)) {
			date = DateUtils.getToday();
		}
		if (pageType == 0) {
			loadDailyReport();
		} else if (pageType == 1) {
			loadWeeklyReport();
		} else if (pageType == 2) {
			loadMonthlyReport();
		}
	}

	public void setData(int pageType, String storeCode, String date) {
		Log.e("TAG", "setData");
		this.pageType = pageType;
		// Nothing here checks attachment; the request starts anyway, and its callback drops the
		// result when isAdded is false.
		this.date = date;
		this.storeCode = storeCode;
		refreshIfAdded();
	}

	void initData() {
		Log.e("TAG", "InitData");
		// 默认设置
		ReportChartHelper.setupPieChart(getContext(), null, pieChart, "暂无数据");
		// The chart is first set up with null data, so it has a state even when the load below is
		// skipped.
		refreshIfAdded();
	}

	/**
	 * Returns true when pending was set and a refresh was attempted, telling the caller to discard
	 * its outdated result.
	 */
	private boolean restartIfPending() {
		if (!pending) {
			return false;
		}
		pending = false;
		refreshIfAdded();
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null view makes FPPatrolReportFragment_ inflate the page layout itself.
		return null;
	}

	private void loadDailyReport() {
		ApiRequestFactory.buildProblemPatrolReportByDateRequest(
				new RequestCallback() {
					@Override
					public void onFailure(int errorCode) {
						// loading must be cleared before the restart check, or refreshIfAdded
						// would see a load in progress and only set pending again.
						loading = false;
						if (!isAdded()) {
							return;
						}
						if (restartIfPending()) {
							return;
						}
						ReportChartHelper.setupPieChart(getContext(),
								new FPPatrolReportData(), pieChart, "暂无数据");
						ToastUtils2.showToast("网络异常", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(Map<String, String> headers, String result,
							byte[] originData) {
						Log.e("TAG", "PatrolDailyReport:" + result);
						loading = false;
						if (!isAdded()) {
							return;
						}
						if (restartIfPending()) {
							return;
						}
						ArrayList<FPPatrolReportData> reportDatas = new ArrayList<FPPatrolReportData>();
						// The parser fills reportDatas, and an empty returned string counts as
						// success; any other text becomes the toast message.
						String errorMessage = ResponseParser.parsePatrolReport(
								result, reportDatas);
						if (errorMessage.equals("")) {
							if (reportDatas.size() > 0) {
								// Only the first record is drawn, with the no-data text when both
								// counts are zero. An empty list leaves the chart unchanged.
								if (reportDatas.get(0).finishcount == 0
										&& reportDatas.get(0).problemcount == 0) {
									ReportChartHelper.setupPieChart(
											getContext(), reportDatas.get(0),
											pieChart, "暂无数据");
								} else {
									ReportChartHelper.setupPieChart(
											getContext(), reportDatas.get(0),
											pieChart, "已完成任务总数\n/提交问题总数");
								}

							}
						} else {
							ToastUtils2.showToast(errorMessage,
									Toast.LENGTH_LONG);
						}
					}
				}, UserSession.getInstance().getUserName(),
				UserSession.getInstance().getPassword(), date, storeCode);
	}

	private void loadWeeklyReport() {
		// The weekly request names the week by week-of-year and year, both derived by DateUtils
		// from the stored date.
		ApiRequestFactory.buildProblemPatrolReportRequest(
				new RequestCallback() {
					@Override
					public void onFailure(int errorCode) {
						loading = false;
						if (!isAdded()) {
							return;
						}
						if (restartIfPending()) {
							return;
						}
						ReportChartHelper.setupPieChart(getContext(),
								new FPPatrolReportData(), pieChart, "暂无数据");
						ToastUtils2.showToast("网络异常", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(Map<String, String> headers, String result,
							byte[] originData) {
						Log.e("TAG", "PatrolWeekReport:" + result);
						loading = false;
						if (!isAdded()) {
							return;
						}
						if (restartIfPending()) {
							return;
						}
						ArrayList<FPPatrolReportData> reportDatas = new ArrayList<FPPatrolReportData>();
						String errorMessage = ResponseParser.parsePatrolReport(
								result, reportDatas);
						if (errorMessage.equals("")) {
							if (reportDatas.size() > 0) {
								if (reportDatas.get(0).finishcount == 0
										&& reportDatas.get(0).problemcount == 0) {
									ReportChartHelper.setupPieChart(getContext(),
											reportDatas.get(0), pieChart, "暂无数据");
								} else {
									ReportChartHelper.setupPieChart(getContext(),
											reportDatas.get(0), pieChart,
											"已完成任务总数\n/提交问题总数");
								}
							}
						} else {
							ToastUtils2.showToast(errorMessage,
									Toast.LENGTH_LONG);
						}
					}
				}, UserSession.getInstance().getUserName(),
				UserSession.getInstance().getPassword(), storeCode,
				DateUtils.getWeekOfYear(date), DateUtils.getYear(date));
	}

	private void loadMonthlyReport() {
		// The monthly request joins the year and month of the stored date with a hyphen.
		ApiRequestFactory.buildProblemPatrolReportByMonthRequest(
				new RequestCallback() {
					@Override
					public void onFailure(int errorCode) {
						loading = false;
						if (!isAdded()) {
							return;
						}
						if (restartIfPending()) {
							return;
						}
						ReportChartHelper.setupPieChart(getContext(),
								new FPPatrolReportData(), pieChart, "暂无数据");
						ToastUtils2.showToast("网络异常", Toast.LENGTH_LONG);
					}

					@Override
					public void onSuccess(Map<String, String> headers, String result,
							byte[] originData) {
						Log.e("TAG", "PatrolMonthReport:" + result);
						loading = false;
						if (!isAdded()) {
							return;
						}
						if (restartIfPending()) {
							return;
						}
						ArrayList<FPPatrolReportData> reportDatas = new ArrayList<FPPatrolReportData>();
						String errorMessage = ResponseParser.parsePatrolReport(
								result, reportDatas);
						if (errorMessage.equals("")) {
							if (reportDatas.size() > 0) {
								if (reportDatas.get(0).finishcount == 0
										&& reportDatas.get(0).problemcount == 0) {
									ReportChartHelper.setupPieChart(getContext(),
											reportDatas.get(0), pieChart, "暂无数据");
								} else {
									ReportChartHelper.setupPieChart(getContext(),
											reportDatas.get(0), pieChart,
											"已完成任务总数\n/提交问题总数");
								}
							}
						} else {
							ToastUtils2.showToast(errorMessage,
									Toast.LENGTH_LONG);
						}
					}
				}, UserSession.getInstance().getUserName(),
				UserSession.getInstance().getPassword(),
				DateUtils.getYear(date) + "-"
						+ DateUtils.getMonth(date),
				storeCode);
	}
}
