/*
 * Renders one report page: a headline total with its change rate and gender counts, a five-slice
 * age pie chart with a ranked legend, and a passenger-flow line chart. setReportData stores the
 * data and period, and updateViews draws them. updateViews does nothing until resizeLineChart has
 * run once, and that happens only after the widgets are bound. So data handed over before the
 * layout exists is kept and drawn on that first resize, while a call with cached true only stores
 * data for a later updateViews. Each redraw rebuilds both charts from scratch through
 * showAgeDistribution and showPassengerFlow.
 */
package com.cjj.facepass.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.bean.FPAgeStatisticsData;
import com.cjj.facepass.bean.FPReportData;
import com.cjj.facepass.bean.FPTrafficStatisticsData;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKImageView;

import java.util.ArrayList;

public class FPReportItemFragment extends FPBaseFragment {
    TextView dateTitleText;
    LineChart lineChart;
    PieChart pieChart;

    TextView ageText1;
    TextView ageText2;
    TextView ageText3;
    TextView ageText4;
    TextView ageText5;

    JKImageView ageImage1;
    JKImageView ageImage2;
    JKImageView ageImage3;
    JKImageView ageImage4;
    JKImageView ageImage5;

    TextView totalText;
    TextView rateText;
    JKImageView changeImage;
    TextView maleText;
    TextView femaleText;

    LinearLayout lineChartLayout;

    /**
     * Set once by resizeLineChart and never cleared here; while false, updateViews returns at once
     * so no widget is touched before it is bound.
     */
    private boolean chartsReady = false;
    /**
     * Chooses the total text size and x-label skipping in updateViews; only 0, 1 and 2 change
     * anything.
     */
    private int period = 0;
    /**
     * Starts as an empty object so updateViews has something to read even if setReportData was
     * never called; setReportData replaces it wholesale.
     */
    private FPReportData reportData = new FPReportData();
    /**
     * Legend dot drawables indexed by age group, in the same order as ageLabels and the pie colour
     * list, so index k means the same group in all three.
     */
    private final int[] sliceIcons = {
            R.drawable.facepass_shape_graycirclebg,
            R.drawable.facepass_shape_bluecirclebg,
            R.drawable.facepass_shape_greencirclebg,
            R.drawable.facepass_shape_purplecirclebg,
            R.drawable.facepass_shape_pinkcirclebg,
    };
    private final String[] ageLabels = { "0-18岁", "19-30岁", "31-40岁", "41-50岁", "51-以上" };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null makes the subclass inflate its own layout.
        return null;
    }

    private void showAgeDistribution(FPAgeStatisticsData ageData) {
        // Tracks the largest group; because the test is a strict greater-than, ties go to the
        // earlier group, e.g. youth 20 and middle 20 give index 1.
        int max = -1;
        int index = -1;
        // Five empty x labels, one per slice; slice text is turned off below, so they are never
        // drawn.
        ArrayList<String> xVals = new ArrayList<>();
        xVals.add("");
        xVals.add("");
        xVals.add("");
        xVals.add("");
        xVals.add("");
        ArrayList<Entry> yVals = new ArrayList<>();
        yVals.add(new Entry(ageData.childhood, 0));
        if (ageData.childhood > max) {
            max = ageData.childhood;
            index = 0;
        }
        yVals.add(new Entry(ageData.youth, 1));
        if (ageData.youth > max) {
            max = ageData.youth;
            index = 1;
        }
        yVals.add(new Entry(ageData.adults, 2));
        if (ageData.adults > max) {
            max = ageData.adults;
            index = 2;
        }
        yVals.add(new Entry(ageData.middle, 3));
        if (ageData.middle > max) {
            max = ageData.middle;
            index = 3;
        }
        yVals.add(new Entry(ageData.elderly, 4));
        if (ageData.elderly > max) {
            max = ageData.elderly;
            index = 4;
        }
        // pos is the next legend row to fill, since row 1 is taken by the largest group. Example:
        // with index 1, groups 0, 2, 3 and 4 fill rows 2 to 5 in that order.
        int pos = 2;
        // Colours in group order, matching sliceIcons, so the pie keeps fixed age order and only
        // the legend is reordered.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.rgb(212, 212, 212));
        colors.add(Color.rgb(97, 167, 226));
        colors.add(Color.rgb(168, 211, 96));
        colors.add(Color.rgb(162, 144, 255));
        colors.add(Color.rgb(254, 147, 155));
        // The largest age group is listed first, the others follow in their usual order.
        ageImage1.setImageResource(sliceIcons[index]);
        ageText1.setText(ageLabels[index]);
        for (int i = 0; i < 5; i++) {
            if (i == index) {
                continue;
            }
            switch (pos) {
                case 2:
                    ageImage2.setImageResource(sliceIcons[i]);
                    ageText2.setText(ageLabels[i]);
                    break;
                case 3:
                    ageImage3.setImageResource(sliceIcons[i]);
                    ageText3.setText(ageLabels[i]);
                    break;
                case 4:
                    ageImage4.setImageResource(sliceIcons[i]);
                    ageText4.setText(ageLabels[i]);
                    break;
                case 5:
                    ageImage5.setImageResource(sliceIcons[i]);
                    ageText5.setText(ageLabels[i]);
                    break;
            }
            pos++;
        }
        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(10);
        dataSet.setColors(colors);
        dataSet.setDrawValues(false);

        PieData pieData = new PieData(xVals, dataSet);
        pieChart.setData(pieData);
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setNoDataText("暂无数据");
        pieChart.setTransparentCircleRadius(0);
        pieChart.setHoleRadius(65f);
        pieChart.setDescription("");
        pieChart.setDrawCenterText(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setTouchEnabled(false);
        pieChart.setRotationAngle(0);
        pieChart.setDrawSliceText(false);
        pieChart.setRotationEnabled(false);
        // Slices are sized as shares of the five-group total.
        pieChart.setUsePercentValues(true);
        pieChart.setCenterText("年龄分布");
        pieChart.setCenterTextColor(0xFF797979);
        pieChart.setCenterTextSize(14);
        pieChart.getLegend().setEnabled(false);
        pieChart.animateXY(1000, 1000);
    }

    private void showPassengerFlow(ArrayList<FPTrafficStatisticsData> passengers) {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        // Each point's x index is its list position, and its time string becomes the label at that
        // same index.
        for (int i = 0; i < passengers.size(); i++) {
            xVals.add(passengers.get(i).time);
            yVals.add(new Entry(passengers.get(i).record, i));
        }
        LineDataSet set1 = new LineDataSet(yVals, "");
        set1.setDrawCubic(false);
        set1.setDrawFilled(true);
        set1.setLineWidth(1.5f);
        set1.setColor(0xFF4D9EDD);
        set1.setFillColor(0xFF4D9EDD);
        set1.setFillAlpha(51);
        set1.setCircleColor(0xFF4A46D1);
        set1.setCircleColorHole(0xFF4A46D1);
        set1.setCircleSize(3f);

        LineData data = new LineData(xVals, set1);
        data.setDrawValues(true);
        data.setValueTextColor(0xFF4C4C4C);
        data.setValueFormatter(new PassengerValueFormatter(this));
        lineChart.setData(data);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setDrawAxisLine(false);
        lineChart.getXAxis().setTextColor(0xFF797979);
        lineChart.getXAxis().setAvoidFirstLastClipping(true);
        lineChart.getXAxis().setAxisLineColor(0xFF4D9EDD);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setStartAtZero(false);
        // The left axis is pinned to start at 0 rather than at the smallest value.
        lineChart.getAxisLeft().setAxisMinValue(0);
        lineChart.getAxisLeft().setTextColor(0xFFADADAD);
        lineChart.getAxisLeft().setGridColor(0xFFF0F0F0);
        lineChart.getAxisLeft().setGridLineWidth(1);
        lineChart.getAxisLeft().setDrawGridLines(false);
        lineChart.getAxisLeft().setDrawAxisLine(false);
        lineChart.getAxisLeft().setValueFormatter(new PassengerAxisFormatter(this));
        lineChart.setDescription("");
        lineChart.setNoDataText("暂无数据");
        lineChart.setDrawGridBackground(false);
        lineChart.setHighlightPerTapEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setBackgroundColor(Color.TRANSPARENT);
        lineChart.getLegend().setEnabled(false);
        lineChart.animateX(1000);
    }

    private void updateViews() {
        // Bail out until resizeLineChart has marked the views bound.
        if (!chartsReady) {
            return;
        }
        lineChart.setVisibility(View.VISIBLE);
        pieChart.setVisibility(View.VISIBLE);
        totalText.setText(JKConvert.toString(reportData.total));
        rateText.setText(reportData.rate);
        // A rate string beginning with a minus sign shows the drop icon; any other string shows
        // the rise icon.
        if (reportData.rate.startsWith("-")) {
            changeImage.setImageResource(R.mipmap.home_drop);
        } else {
            changeImage.setImageResource(R.mipmap.home_risen);
        }
        maleText.setText(JKConvert.toString(reportData.male));
        femaleText.setText(JKConvert.toString(reportData.female));
        if (reportData != null) {
            showAgeDistribution(reportData.ageDistribution);
            showPassengerFlow(reportData.passengerFlow);
        } else {
            showAgeDistribution(new FPAgeStatisticsData());
            showPassengerFlow(new ArrayList<FPTrafficStatisticsData>());
        }
        // Period picks the total text size and how many x labels are skipped between drawn ones: 0
        // gives 45 and 3, 1 gives 40 and 0, 2 gives 35 and 3. Any other value keeps whatever was
        // set before.
        switch (period) {
            case 0:
                totalText.setTextSize(45);
                lineChart.getXAxis().setLabelsToSkip(3);
                break;
            case 1:
                totalText.setTextSize(40);
                lineChart.getXAxis().setLabelsToSkip(0);
                break;
            case 2:
                totalText.setTextSize(35);
                lineChart.getXAxis().setLabelsToSkip(3);
                break;
        }
    }

    void resizeLineChart() {
        // Chart area height is the screen height from JKSystem minus the status bar minus 400 dp
        // converted to pixels; e.g. 1920, 72 and 1200 px leave 648 px.
        int height = JKSystem.GetScreenOrientation(1).y - JKSystem.GetRealStatusHeight() - JKConvert.DipToPx(400);
        ViewGroup.LayoutParams params = lineChartLayout.getLayoutParams();
        params.height = height;
        lineChartLayout.setLayoutParams(params);
        // Only the first resize sets chartsReady and triggers a draw; later calls just resize.
        if (!chartsReady) {
            chartsReady = true;
            updateViews();
        }
    }

    /**
     * Stores data and period; with cached true no redraw happens, so the stored data shows the
     * next time updateViews runs, such as on the first resize.
     */
    public void setReportData(FPReportData data, boolean cached, int period) {
        reportData = data;
        this.period = period;
        if (!cached) {
            updateViews();
        }
    }
}
