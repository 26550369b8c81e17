/*
 * Fetches one store's visitor report and shows its totals, period-over-period rates, an age
 * ranking list, a bar chart and a line chart whose series depends on the selected tab.
 * onCurrentChanged starts each load, guarded by the loading flag. It first gets the age-group list
 * through requestBrandGeneration when brandList is missing, empty or belongs to another area code.
 * It then calls requestMemberReport, requestAgeReport or requestGenderReport, which ask for the
 * daily, weekly or monthly report for reportType 0, 1 or any other value. A parsed report lands in
 * reportData and refreshViews redraws from it and brandList. The selected tab is kept in
 * StoreSession's sort mode, which drawLineChart and the tab methods read and write.
 */
package com.cjj.facepass.feature.report.total;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.control.FPMainScrollView;
import com.cjj.facepass.feature.report.base.ReportChartHelper;
import com.cjj.facepass.feature.report.bean.BrandGenerationData;
import com.cjj.facepass.feature.report.bean.BrandGenerationResult;
import com.cjj.facepass.feature.report.bean.DrawPointData;
import com.cjj.facepass.feature.report.bean.FPMainCustomerData1;
import com.cjj.facepass.feature.report.bean.FPMainReportData1;
import com.cjj.facepass.feature.report.bean.FPReportData;
import com.cjj.facepass.util.DateUtils;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.debug.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 总览报表页面
 */
public class FPTotalItemFragment extends FPBaseFragment {

	// 请求报表时需要的参数
	private String storeCode = "";
	/**
	 * Filled in onCurrentChanged from StoreSession.getStoreAddress(), next to storeCode from
	 * getStoreName(), and passed to every report request.
	 */
	private String storeName = "";
	private String areaCode = "";
	/**
	 * Set in onCurrentChanged from StoreSession.getDeviceId(), or from DateUtils.getToday() when
	 * that is empty; every date argument of the three report requests is derived from it.
	 */
	@SuppressWarnings("FieldCanBeLocal")
	private String dateType = "";

	// 刷新监听器
	private FPBaseFragment.Callback refreshListener;

	// 标志位
	private boolean dataLoaded = false;

	// 经过整理的报表数据
	private int reportType = 0;
	/**
	 * Latest parsed report. It starts as an empty instance and is only ever replaced by a parsed
	 * report or a fresh empty one, so summarize and the tab methods can iterate its customer list.
	 */
	private FPMainReportData1 reportData = new FPMainReportData1();
	@SuppressWarnings({"unused", "FieldCanBeLocal"})
	private String reportFilter = "";

	// 品牌年龄分组列表
	private List<BrandGenerationData> brandList = new ArrayList<>();

	// 列表适配器
	private AgeListAdapter ageAdapter = null;
	/**
	 * Both adapters are created in initRecyclerViews, which setupLayout runs; refreshViews and the
	 * tab methods call setNewData on them, so they need that setup first.
	 */
	private PointListAdapter pointAdapter = null;

	// 是否已经正在刷新中
	private boolean loading = false;

	// region 界面

	FPMainScrollView scrollView;

	LinearLayout contentLayout;

	LinearLayout chartContainer;

	TextView totalCountText;
	TextView totalPeopleText;
	TextView femaleCountText;
	ImageView femaleRateArrow;
	TextView femaleRateText;
	TextView maleCountText;
	TextView maleRateText;
	ImageView maleRateArrow;
	TextView rateText;
	TextView memberTab;
	TextView ageTab;
	TextView genderTab;
	TextView brandTab;

	RecyclerView ageListView;

	RecyclerView legendListView;

	JKImageView trendArrow;

	LineChart lineChart;

	HorizontalBarChart barChart;

	LinearLayout extraLayout;

	TextView legendLabel1;
	TextView legendLabel2;

	LinearLayout legendLayout1;
	LinearLayout legendLayout2;
	LinearLayout ageLegendLayout;

	// endregion
	// region 生命周期

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Returns no view, so refreshViews and onCurrentChanged only go past their guards once
		// barChart has been assigned, and the tab methods once memberTab has.
		return null;
	}

	// endregion
	// region 内部功能

	private FPReportData summarize(FPMainReportData1 reportData) {

		// Sums every customer entry's ten male and ten female age buckets and its vips into
		// current totals. Each figure is then compared with the report's lastOrdinary* fields as
		// an integer percent string.
		FPReportData show = new FPReportData();

		int allVips = 0;

		int currentMales = 0;
		int currentFemales = 0;

		// Iterating reportData.customer needs a non-null list; with an empty list all three totals
		// stay 0.
		for (FPMainCustomerData1 customer : reportData.customer) {
			currentMales += customer.malesage1 +
					customer.malesage2 +
					customer.malesage3 +
					customer.malesage4 +
					customer.malesage5 +
					customer.malesage10 +
					customer.malesage9 +
					customer.malesage8 +
					customer.malesage7 +
					customer.malesage6;

			currentFemales += customer.femalesage1 +
					customer.femalesage2 +
					customer.femalesage3 +
					customer.femalesage4 +
					customer.femalesage5 +
					customer.femalesage10 +
					customer.femalesage9 +
					customer.femalesage8 +
					customer.femalesage7 +
					customer.femalesage6;

			allVips += customer.vips;
		}

		show.total = allVips;
		show.female = currentFemales;
		show.male = currentMales;

		int lastVips = reportData.lastOrdinaryVips;
		// With total 120 and lastVips 100 this gives (20/100)*100 = "20%"; with 50 and 200 it
		// gives "-75%". The int cast truncates toward zero, so 101 against 300 yields "0%". A zero
		// base yields "100%" rather than dividing by zero.
		show.rate = lastVips == 0 ? "100%" : ((int) (((float) (show.total - lastVips) / (float) lastVips) * 100) + "%");

		int lastMales = reportData.lastOrdinaryMalesage1 +
				reportData.lastOrdinaryMalesage2 +
				reportData.lastOrdinaryMalesage3 +
				reportData.lastOrdinaryMalesage4 +
				reportData.lastOrdinaryMalesage5 +
				reportData.lastOrdinaryMalesage6 +
				reportData.lastOrdinaryMalesage7 +
				reportData.lastOrdinaryMalesage8 +
				reportData.lastOrdinaryMalesage9 +
				reportData.lastOrdinaryMalesage10;

		// lastVips is reused here to hold last period's female sum, so the member rate above must
		// be computed before this line.
		lastVips = reportData.lastOrdinaryFemalesage1 +
				reportData.lastOrdinaryFemalesage2 +
				reportData.lastOrdinaryFemalesage3 +
				reportData.lastOrdinaryFemalesage4 +
				reportData.lastOrdinaryFemalesage5 +
				reportData.lastOrdinaryFemalesage6 +
				reportData.lastOrdinaryFemalesage7 +
				reportData.lastOrdinaryFemalesage8 +
				reportData.lastOrdinaryFemalesage9 +
				reportData.lastOrdinaryFemalesage10;

		// The leading "-" of these strings is what refreshViews tests to pick arrow image and text
		// colour.
		show.maleRate = lastMales == 0 ? "100%" : ((int) (((float) (show.male - lastMales) / (float) lastMales) * 100) + "%");
		show.femaleRate = lastVips == 0 ? "100%" : ((int) (((float) (show.female - lastVips) / (float) lastVips) * 100) + "%");

		return show;
	}

	private void drawLineChart(ArrayList<FPMainCustomerData1> data, int groupSize) {

		// lineChart may not exist yet; drawing is skipped instead of failing.
		if (lineChart == null) {
			return;
		}

		// Chart type follows the stored sort mode 0–3; any other value leaves the line chart
		// untouched.
		if (StoreSession.getInstance().getSortMode() == 0) {// 会员统计
            ReportChartHelper.setCustomerLineChart(getActivity(), lineChart, data, reportType);
        } else if (StoreSession.getInstance().getSortMode() == 1) {// 年龄统计
            ReportChartHelper.setAgeLineChart(getActivity(), lineChart, data, reportType, groupSize);
        } else if (StoreSession.getInstance().getSortMode() == 2) {// 性别统计
            ReportChartHelper.setFiveAgeLineChart(getActivity(), lineChart, data, reportType);
        } else if (StoreSession.getInstance().getSortMode() == 3) {// 品牌年龄统计
            ReportChartHelper.setBrandAgeLineChart(getActivity(), lineChart, data, brandList);
        }
	}

	private void drawBarChart(ArrayList<FPMainCustomerData1> data, int groupSize) {

		if (barChart != null) {
			// groupSize tells the bar chart helper how many age buckets to plot.
			ReportChartHelper.setAgeBarChart(barChart, data, groupSize);
		}
	}

	private void initRecyclerViews() {

		// The age ranking list uses a default vertical layout; change animations are turned off on
		// it below.
		ageListView.setLayoutManager(new LinearLayoutManager(getContext()));

		this.ageAdapter = new AgeListAdapter();
		this.ageAdapter.setEnableLoadMore(false);
		ageListView.setAdapter(this.ageAdapter);
		((SimpleItemAnimator) ageListView.getItemAnimator()).setSupportsChangeAnimations(false);

		// 折线图标识列表

		legendListView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));

		// The legend list shows the DrawPointData entries that the tab methods put in.
		this.pointAdapter = new PointListAdapter();
		this.pointAdapter.setEnableLoadMore(false);
		legendListView.setAdapter(pointAdapter);
	}

	private void refreshViews() {

		// 视图尚未创建时不刷新
		if (barChart == null) {
			return;
		}

		// Everything below is recomputed from reportData on each call, so the views never keep
		// stale numbers from an earlier report.
		FPReportData data = summarize(reportData);

		// 显示条形图
		barChart.setVisibility(View.VISIBLE);

		totalCountText.setText(JKConvert.toString(data.total));
		totalPeopleText.setText("总人数：" + (data.male + data.female));
		rateText.setText(data.rate);

		// A negative overall rate shows the drop arrow; zero or positive shows the rise arrow.
		if (data.rate.startsWith("-")) {
			trendArrow.setImageResource(R.mipmap.dk_drop);
		} else {
			trendArrow.setImageResource(R.mipmap.home_risen);
		}

		maleCountText.setText(JKConvert.toString(data.male));
		femaleCountText.setText(JKConvert.toString(data.female));
		maleRateText.setText(data.maleRate);
		femaleRateText.setText(data.femaleRate);

		maleRateArrow.setVisibility(View.VISIBLE);
		femaleRateArrow.setVisibility(View.VISIBLE);

		// A negative male rate uses the blue colour with the dk_drop_man image; otherwise red with
		// dk_drop_woman. The female branch below uses the same rule.
		if (data.maleRate.startsWith("-")) {
			maleRateArrow.setImageResource(R.mipmap.dk_drop_man);
			maleRateText.setTextColor(0xFF92BFF5);
		} else {
			maleRateArrow.setImageResource(R.mipmap.dk_drop_woman);
			maleRateText.setTextColor(0xFFFF3844);
		}

		if (data.femaleRate.startsWith("-")) {
			femaleRateArrow.setImageResource(R.mipmap.dk_drop_man);
			femaleRateText.setTextColor(0xFF92BFF5);
		} else {
			femaleRateArrow.setImageResource(R.mipmap.dk_drop_woman);
			femaleRateText.setTextColor(0xFFFF3844);
		}

		if (reportData != null) {

			// 汇总各年龄段的人数

			int[] allData = new int[10];
			int[] allFemale = new int[10];
			int[] allMale = new int[10];

			// Adds each customer's ten age buckets together, per gender and combined, indexed 0–9.
			for (FPMainCustomerData1 customer : reportData.customer) {

				for (int i = 0; i < allData.length; i++) {

					allData[i] += customer.getFemalesAge(i) + customer.getMalesAge(i);

					allFemale[i] += customer.getFemalesAge(i);
					allMale[i] += customer.getMalesAge(i);
				}
			}

			// 分组获取失败时列表可能为空
			int groupCount = brandList == null ? 0 : brandList.size();

			// One label per age group, for example "19-29岁"; the last group gets "岁及以上" because it
			// has no upper bound. With no groups the list stays empty, and groupCount must not
			// exceed 10 since the bucket arrays have ten slots.
			ArrayList<String> ages = new ArrayList<>();

			for (int i = 0; i < groupCount; i++) {

				ages.add(
						(i < groupCount - 1)
								?
								(brandList.get(i).getAgeMin() + "-" + brandList.get(i).getAgeMax() + "岁")
								:
								(brandList.get(i).getAgeMin() + "岁及以上")
				);

				LogUtils.debug("Test", ages.get(i) + ": 男 " + allMale[i] + " 女 " + allFemale[i]);
			}

			// 按照人数的大小对年龄段排序
			for (int i = 0; i < ages.size(); i++) {

				// Exchange sort in descending order of combined count, swapping the count and its
				// label together. For counts [5, 9, 3] with labels [A, B, C], the pass with i=0
				// swaps 5 and 9, giving [9, 5, 3] and labels [B, A, C]; later passes swap nothing.
				for (int j = i + 1; j < ages.size(); j++) {

					if (allData[i] < allData[j]) {

						int temp = allData[i];
						allData[i] = allData[j];
						allData[j] = temp;

						String tempStr = ages.get(i);
						ages.set(i, ages.get(j));
						ages.set(j, tempStr);
					}
				}
			}

			// The age list shows only the sorted labels; the counts are used just for ordering.
			ageAdapter.setNewData(ages);

			// Both charts get the raw customer list and the group count, not the sorted arrays.
			drawBarChart(reportData.customer, groupCount);
			drawLineChart(reportData.customer, groupCount);

		} else {
			// With no report both charts are drawn empty using five groups.
			drawBarChart(new ArrayList<>(), 5);
			drawLineChart(new ArrayList<>(), 5);
		}

		// Text size shrinks for report types 1 and 2; other values keep the current size.
		switch (reportType) {
            case 0:
                totalCountText.setTextSize(45);
                break;
            case 1:
                totalCountText.setTextSize(40);
                break;
            case 2:
                totalCountText.setTextSize(35);
                break;
        }
	}

	void setupLayout() {

		// 修正图表区的高度
		int bottomHeight = JKSystem.GetScreenOrientation(1).y
				- JKSystem.GetRealStatusHeight() - JKConvert.DipToPx(400);

		// The chart area height is the value from JKSystem.GetScreenOrientation(1).y minus the
		// status bar minus JKConvert.DipToPx(400). For example, 1920, 60 and 1200 give 660 px.
		ViewGroup.LayoutParams params = chartContainer.getLayoutParams();
		params.height = bottomHeight;
		chartContainer.setLayoutParams(params);

		if (scrollView != null) {

			// Both footers are disabled, so the scroll view only offers pull-to-refresh.
			scrollView.setFooterEnabled(false, 0);
			scrollView.setFooterEnabled(false, 1);

			scrollView.setRefreshListener(new RefreshListener() {
				@Override
				public void onRefresh() {

					// A pull reloads with refreshType 1, which ends with scrollView.cancelRefresh
					// instead of hiding a loading dialog; the outside listener is told afterwards.
					onCurrentChanged(1);

					if (refreshListener != null) {
						refreshListener.refresh();
					}
				}

				@Override
				public void onLoadMore() {

					// Load-more has nothing to load, so the header refresh is marked complete at
					// once.
					scrollView.setHeaderRefreshComplete(false, true);
				}
			});

			// Adapters must exist before the tab methods below call pointAdapter.setNewData.
			initRecyclerViews();

			// 按当前排序方式显示标签页
			if (StoreSession.getInstance().getSortMode() == 0) {// 会员统计
                showMemberTab();
            } else if (StoreSession.getInstance().getSortMode() == 1) {// 年龄统计
                showAgeTab();
            } else if (StoreSession.getInstance().getSortMode() == 2) {// 性别统计
                showGenderTab();
            } else if (StoreSession.getInstance().getSortMode() == 3) {// 品牌年龄统计
                showBrandTab();
            }
		}
	}

	// endregion
	// region 标签切换

	void showMemberTab() {

		// A null memberTab means the tab views are not bound yet, so nothing is touched. The same
		// guard opens the other three tab methods.
		if (memberTab == null) {
			return;
		}

		// Draws member data first, then marks this tab selected, hides the age legend rows and
		// stores mode 0 so later redraws use the same chart.
		ReportChartHelper.setCustomerLineChart(getActivity(), lineChart, reportData.customer, reportType);

		memberTab.setSelected(true);
		ageTab.setSelected(false);
		genderTab.setSelected(false);
		brandTab.setSelected(false);

		legendLabel1.setText("会员");
		legendLabel2.setText("普客");

		legendLayout1.setVisibility(View.GONE);
		legendLayout2.setVisibility(View.GONE);
		ageLegendLayout.setVisibility(View.GONE);

		ArrayList<DrawPointData> legends = new ArrayList<>();
		legends.add(new DrawPointData(R.drawable.emptypoint_shaper_1, "会员"));
		legends.add(new DrawPointData(R.drawable.emptypoint_shaper_2, "普客"));
		pointAdapter.setNewData(legends);

		StoreSession.getInstance().setSortMode(0);
	}

	void showAgeTab() {

		if (memberTab == null) {
			return;
		}

		// The group count passed to the chart is 0 when no grouping was loaded.
		ReportChartHelper.setAgeLineChart(getActivity(), lineChart, reportData.customer, reportType,
				brandList == null ? 0 : brandList.size());

		memberTab.setSelected(false);
		ageTab.setSelected(true);
		genderTab.setSelected(false);
		brandTab.setSelected(false);

		legendLabel1.setText("0-18岁");
		legendLabel2.setText("19-29岁");

		legendLayout1.setVisibility(View.VISIBLE);
		legendLayout2.setVisibility(View.VISIBLE);
		ageLegendLayout.setVisibility(View.VISIBLE);

		StoreSession.getInstance().setSortMode(1);

		// 初始化图例列表
		ArrayList<DrawPointData> legends;

		// Without a grouping, the legend shows two fixed age ranges matching the labels above.
		if (brandList == null || brandList.isEmpty()) {
			legends = new ArrayList<>();
			legends.add(new DrawPointData(R.drawable.emptypoint_shaper_1, "0-18岁"));
			legends.add(new DrawPointData(R.drawable.emptypoint_shaper_2, "19-29岁"));
		} else {
			legends = new ArrayList<>();

			// One marker drawable per group position; more than ten groups would run past this
			// array.
			int[] images = {
					R.drawable.emptypoint_shaper_1, R.drawable.emptypoint_shaper_2,
					R.drawable.emptypoint_shaper_3, R.drawable.emptypoint_shaper_4,
					R.drawable.emptypoint_shaper_5,
					R.drawable.emptypoint_shaper_6, R.drawable.emptypoint_shaper_7,
					R.drawable.emptypoint_shaper_8, R.drawable.emptypoint_shaper_9,
					R.drawable.emptypoint_shaper_10};

			// Legend labels follow the same rule as the age list in refreshViews: a closed range
			// for each group, "岁及以上" for the last.
			for (int i = 0; i < brandList.size(); i++) {

				if (i < brandList.size() - 1) {
					legends.add
							(new DrawPointData(images[i],
									brandList.get(i).getAgeMin() + "-" + brandList.get(i).getAgeMax() + "岁"));
				} else {
					legends.add
							(new DrawPointData(images[i],
									brandList.get(i).getAgeMin() + "岁及以上"));
				}
			}
		}

		pointAdapter.setNewData(legends);
	}

	void showGenderTab() {

		if (memberTab == null) {
			return;
		}

		// The gender tab draws with setFiveAgeLineChart and stores sort mode 2.
		ReportChartHelper.setFiveAgeLineChart(getActivity(), lineChart, reportData.customer, reportType);

		memberTab.setSelected(false);
		ageTab.setSelected(false);
		genderTab.setSelected(true);
		brandTab.setSelected(false);

		legendLabel1.setText("女");
		legendLabel2.setText("男");

		legendLayout1.setVisibility(View.GONE);
		legendLayout2.setVisibility(View.GONE);
		ageLegendLayout.setVisibility(View.GONE);

		StoreSession.getInstance().setSortMode(2);

		ArrayList<DrawPointData> legends = new ArrayList<>();
		legends.add(new DrawPointData(R.drawable.emptypoint_shaper_1, "女"));
		legends.add(new DrawPointData(R.drawable.emptypoint_shaper_2, "男"));
		pointAdapter.setNewData(legends);
	}

	void showBrandTab() {

		if (memberTab == null) {
			return;
		}

		// The brand tab draws against brandList and stores sort mode 3; its legend text matches
		// the gender tab.
		ReportChartHelper.setBrandAgeLineChart(getActivity(), lineChart, reportData.customer, brandList);

		memberTab.setSelected(false);
		ageTab.setSelected(false);
		genderTab.setSelected(false);
		brandTab.setSelected(true);

		legendLabel1.setText("女");
		legendLabel2.setText("男");

		legendLayout1.setVisibility(View.GONE);
		legendLayout2.setVisibility(View.GONE);
		ageLegendLayout.setVisibility(View.GONE);

		StoreSession.getInstance().setSortMode(3);

		ArrayList<DrawPointData> legends = new ArrayList<>();
		legends.add(new DrawPointData(R.drawable.emptypoint_shaper_1, "女"));
		legends.add(new DrawPointData(R.drawable.emptypoint_shaper_2, "男"));
		pointAdapter.setNewData(legends);
	}

	// endregion
	// region 辅助视图

	static class PointListAdapter extends BaseQuickAdapter<DrawPointData, BaseViewHolder> {

		public PointListAdapter() {

			// Starts with no data; the rows arrive through setNewData from the tab methods.
			super(R.layout.facepass_total_report_pointlist_holder, null);
		}

		@Override
		protected void convert(BaseViewHolder viewHolder, DrawPointData data) {

			// 设置标签的文本
			viewHolder.setText(R.id.tvName, data.getName());

			// 设置标签的图标
			viewHolder.setImageResource(R.id.ivPoint, data.getResource());
		}
	}

	static class AgeListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

		public AgeListAdapter() {

			// Each row is one age-group label from the ranking list built in refreshViews.
			super(R.layout.facepass_total_report_agelist_holder, null);
		}

		@Override
		protected void convert(BaseViewHolder helper, String item) {

			helper.setText(R.id.tvInfo, item);
		}
	}

	// endregion
	// region 外部功能

	public void setRefreshListener(FPBaseFragment.Callback listener) {

		// Called after each pull-to-refresh, once the reload has been started.
		this.refreshListener = listener;
	}

	public void setFilter(boolean sync, int reportType, String filter) {

		// reportType picks daily (0), weekly (1) or monthly (other) requests on the next load.
		this.reportType = reportType;
		this.reportFilter = filter;

		// When sync is true the new filter is only stored; otherwise a pull-type reload starts at
		// once.
		if (!sync) {
			onCurrentChanged(1);
		}
	}

	public void showCurrentTab() {

		// Re-applies the tab recorded in StoreSession; values other than 0–3 change nothing.
		if (StoreSession.getInstance().getSortMode() == 0) {// 会员统计
            showMemberTab();
        } else if (StoreSession.getInstance().getSortMode() == 1) {// 年龄统计
            showAgeTab();
        } else if (StoreSession.getInstance().getSortMode() == 2) {// 性别统计
            showGenderTab();
        } else if (StoreSession.getInstance().getSortMode() == 3) {// 品牌年龄统计
            showBrandTab();
        }
	}

	@Override
	public void refreshIfAdded() {

		// Always reloads as a pull refresh (refreshType 1).
		onCurrentChanged(1);
	}

	// endregion
	// region 请求处理

	protected void requestBrandGeneration(final int refreshType) {

		// On success or failure the chain always continues to the report request for the current
		// reportType. A failed lookup leaves brandList as it was, so refreshViews may run with
		// zero groups.
		ApiRequestFactory.buildAgeGroupQueryRequest(
				new RequestCallback() {
					@Override
					public void onFailure(int code) {

						// 获取品牌、年龄分组失败
						if (reportType == 0) {
							requestMemberReport(refreshType);
						} else if (reportType == 1) {
							requestAgeReport(refreshType);
						} else {
							requestGenderReport(refreshType);
						}
					}

					@Override
					public void onSuccess(Map<String, String> headers, String result, byte[] rawData) {

						LogUtils.info("TAG", "GetBrandGeneration:" + result);

						BrandGenerationResult brands = (new Gson()).fromJson(result, BrandGenerationResult.class);
						if (brands != null) {

							if (brands.getSuccess() == 1) {

								// brandList is only replaced when the response parses and reports
								// success 1; otherwise the previous list stays.
								brandList = brands.getData().getList();
							}
						}

						if (reportType == 0) {
							requestMemberReport(refreshType);
						} else if (reportType == 1) {
							requestAgeReport(refreshType);
						} else {
							requestGenderReport(refreshType);
						}

					}
				},
				UserSession.getInstance().getUserName(),
				UserSession.getInstance().getPassword(),
				UserSession.getInstance().getAreaCode());
	}

	protected void requestMemberReport(final int refreshType) {

		// Captured before the request so callbacks can hide its loading dialog even if the
		// fragment detaches.
		final JKBaseActivity hostActivity = (JKBaseActivity) getActivity();

		// Daily report: the date and the day before it are sent; the last argument limits today's
		// data to the current hour and uses "24" for past days.
		ApiRequestFactory.buildCustomersDailyReportRequest(
				new RequestCallback() {
					@Override
					public void onSuccess(Map<String, String> headers, String result, byte[] rawData) {

						// 隐藏刷新画面
						if (scrollView != null && hostActivity != null) {

							// On success the loading dialog is hidden for both refresh types, but
							// the pull indicator is only cancelled for type 1.
							hostActivity.hideLoading();
							if (refreshType == 1) {
								scrollView.cancelRefresh();
							}
						}
						// Cleared before the isAdded check so a detached fragment does not block
						// every later load.
						loading = false;

						if (!isAdded()) {
							return;
						}

						// 处理返回结果
						ArrayList<FPMainReportData1> reports = new ArrayList<>();

						// An empty message means the parse succeeded; any other text is shown as a
						// toast.
						String message = ResponseParser.parseDailyReport(result, reports);
						if (message.equals("")) {// 刷新数据

							dataLoaded = true;

							if (reports.size() > 0) {
								// When the parse yields no report, the previous reportData stays
								// on screen.
								reportData = reports.get(0);
							}

							if (reportData == null) {
								reportData = new FPMainReportData1();
							}

							refreshViews();
						} else {
							ToastUtils2.showToast(message, 1);
						}
					}

					@Override
					public void onFailure(int error) {

						// On failure only the indicator that matches refreshType is closed.
						if (refreshType == 0 && hostActivity != null) {
							hostActivity.hideLoading();
						} else if (refreshType == 1 &&
								scrollView != null) {
							scrollView.cancelRefresh();
						}

						loading = false;

						if (!isAdded()) {
							return;
						}

						ToastUtils2.showToast("网络异常", 1);
					}
				},
				UserSession.getInstance().getUserName(),
				UserSession.getInstance().getPassword(),
				DateUtils.normalizeDate(dateType),
				DateUtils.getPreviousDay(dateType),
				storeCode,
				storeName,
				areaCode,
				"0",
				dateType.equals(DateUtils.getToday()) ? DateUtils.getCurrentHour()
						:
						"24"
		);
	}

	protected void requestAgeReport(final int refreshType) {

		final JKBaseActivity hostActivity = (JKBaseActivity) getActivity();

		// Weekly report: sends this week and year and last week, taking last week's year from the
		// date seven days earlier so a week spanning the new year gets the right year, plus the
		// week's start and end dates.
		ApiRequestFactory.buildCustomersWeekReportRequest(
				new RequestCallback() {
					@Override
					public void onSuccess(Map<String, String> headers, String result, byte[] rawData) {

						// 隐藏刷新画面
						if (scrollView != null && hostActivity != null) {

							hostActivity.hideLoading();
							if (refreshType == 1) {
								scrollView.cancelRefresh();
							}
						}
						loading = false;

						if (!isAdded()) {
							return;
						}

						// 处理返回结果
						ArrayList<FPMainReportData1> reports = new ArrayList<>();
						String message = ResponseParser.parseWeekReport(result, reports);
						if (message.equals("")) {// 刷新数据

							dataLoaded = true;

							if (reports.size() > 0) {
								reportData = reports.get(0);
							}

							if (reportData == null) {
								reportData = new FPMainReportData1();
							}

							refreshViews();
						} else {
							ToastUtils2.showToast(message, 1);
						}
					}

					@Override
					public void onFailure(int error) {

						if (refreshType == 0 && hostActivity != null) {
							hostActivity.hideLoading();
						} else if (refreshType == 1 &&
								scrollView != null) {
							scrollView.cancelRefresh();
						}

						loading = false;

						if (!isAdded()) {
							return;
						}

						ToastUtils2.showToast("网络异常", 1);
					}
				},
				UserSession.getInstance().getUserName(),
				UserSession.getInstance().getPassword(),
				DateUtils.getWeekOfYear(dateType),
				DateUtils.getYear(dateType),
				DateUtils.getLastWeekOfYear(dateType),
				DateUtils.getYear(DateUtils.getSevenDaysAgo(dateType)),
				DateUtils.getWeekStartDate(dateType),
				DateUtils.getWeekEndDate(dateType),
				storeCode,
				storeName,
				areaCode);
	}

	protected void requestGenderReport(final int refreshType) {

		final JKBaseActivity hostActivity = (JKBaseActivity) getActivity();

		// Monthly report: sends this month and year and the month and year of the date one month
		// earlier, plus the month's start and end dates.
		ApiRequestFactory.buildCustomersMonthReportRequest(
				new RequestCallback() {
					@Override
					public void onSuccess(Map<String, String> headers, String result, byte[] rawData) {

						// 隐藏刷新画面
						if (scrollView != null && hostActivity != null) {

							hostActivity.hideLoading();
							if (refreshType == 1) {
								scrollView.cancelRefresh();
							}
						}
						loading = false;

						if (!isAdded()) {
							return;
						}

						// 处理返回结果
						ArrayList<FPMainReportData1> reports = new ArrayList<>();
						String message = ResponseParser.parseMonthReport(result, reports);
						if (message.equals("")) {// 刷新数据

							dataLoaded = true;

							if (reports.size() > 0) {
								reportData = reports.get(0);
							}

							if (reportData == null) {
								reportData = new FPMainReportData1();
							}

							refreshViews();
						} else {
							ToastUtils2.showToast(message, 1);
						}
					}

					@Override
					public void onFailure(int errorType) {

						if (refreshType == 0 && hostActivity != null) {
							hostActivity.hideLoading();
						} else if (refreshType == 1 &&
								scrollView != null) {
							scrollView.cancelRefresh();
						}

						loading = false;

						if (!isAdded()) {
							return;
						}

						ToastUtils2.showToast("网络异常", 1);
					}
				},
				UserSession.getInstance().getUserName(),
				UserSession.getInstance().getPassword(),
				DateUtils.getMonth(dateType),
				DateUtils.getYear(dateType),
				DateUtils.getMonth(DateUtils.getOneMonthAgo(dateType)),
				DateUtils.getYear(DateUtils.getOneMonthAgo(dateType)),
				DateUtils.getMonthStartDate(dateType),
				DateUtils.getMonthEndDate(dateType),
				storeCode,
				storeName,
				areaCode);
	}

	// endregion
	// region 继承逻辑

	@Override
	protected void onCurrentChanged(final int refreshType) {

		// Blocks overlapping loads; every exit path, including the request callbacks, resets
		// loading to false.
		if (loading) {
			return;
		}
		loading = true;

		final JKBaseActivity hostActivity = (JKBaseActivity) getActivity();

		// Without an attached host activity or a bound chart there is nothing to draw into, so no
		// request is sent.
		if (!isAdded() || hostActivity == null || barChart == null) {
			loading = false;
			return;
		}

		// 默认没有标识
		// 则不进行任何网络操作
		if (UserSession.getInstance().getAreaCode().equals("")) {

			// No area code means nothing to query; the indicator for this refresh type is closed
			// and the load ends.
			if (refreshType == 0) {
				hostActivity.hideLoading();
			} else if (refreshType == 1) {
				if (scrollView != null) {
					scrollView.cancelRefresh();
				}
			}

			loading = false;
			return;
		}

		// 获取所选店铺的信息

		storeCode = StoreSession.getInstance().getStoreName();
		storeName = StoreSession.getInstance().getStoreAddress();

		if (StoreSession.getInstance().getValidStore() != null) {

			// The selected store's area code wins; the user's own area code is the fallback when
			// no store is selected.
			areaCode = StoreSession.getInstance().getValidStore().areacode;
		} else {

			areaCode = UserSession.getInstance().getAreaCode();
		}

		// 未选择日期时使用当天
		dateType = StoreSession.getInstance().getDeviceId();

		// An empty stored date falls back to today.
		if (TextUtils.isEmpty(dateType)) {
			dateType = DateUtils.getToday();
		}

		LogUtils.debug("TAG", dateType);

		// 开启加载指示器
		if (refreshType == 0) {
			// Only refreshType 0 shows a blocking dialog; pulls rely on the scroll view's own
			// header.
			hostActivity.showLoadingNotCancelable("正在加载报表...");
		}

		// 分组的品牌编号与当前区域不一致时重新获取分组
		if (brandList != null && brandList.size() > 0) {

			// The grouping is tied to an area: when the first group's brand code differs from the
			// user's area code, the list is dropped and fetched again.
			if (!brandList.get(0).getBrandCode().equals(UserSession.getInstance().getAreaCode())) {
				brandList = null;
			}
		}

		// No usable grouping means fetching it first; requestBrandGeneration then goes on to the
		// report itself.
		if (brandList == null || brandList.isEmpty()) {

			requestBrandGeneration(refreshType);
		} else {

			// 0 selects the daily report, 1 the weekly report and any other value the monthly
			// report.
			if (reportType == 0) {
				requestMemberReport(refreshType);
			} else if (reportType == 1) {
				requestAgeReport(refreshType);
			} else {
				requestGenderReport(refreshType);
			}
		}
	}

	// endregion
}
