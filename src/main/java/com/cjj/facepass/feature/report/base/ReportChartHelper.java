/*
 * Turns report beans into MPAndroidChart pie, line and horizontal bar charts, then styles each
 * chart the same way for every report screen. Each public line-chart setter builds x labels and
 * one or more LineDataSets from the list rows, clears the chart and sets the data, and only then
 * calls initLineChart or initRatioLineChart, because those read the chart's data (its Y maximum
 * and its data sets for the marker) and fail without it. Setters that can leave a fixed axis
 * maximum behind first reset the left axis maximum. The class holds no state; everything lives on
 * the chart objects passed in.
 */
package com.cjj.facepass.feature.report.base;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.patrol.bean.FPPatrolReportData;
import com.cjj.facepass.feature.report.bean.BrandGenerationData;
import com.cjj.facepass.feature.report.bean.FPAnalysisReportData1;
import com.cjj.facepass.feature.report.bean.FPMainCustomerData1;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.dalbeto.algorithm.JKConvert;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only; each call rewrites the data and styling of the chart it is given.
 */
public class ReportChartHelper {



    /**
     * Shows a two-slice ring of problem count and finish count, with centerText in the hole; when
     * data is null the chart is still styled so its no-data text shows.
     */
    public static void setupPieChart(Context context, FPPatrolReportData data, PieChart pieChart, String centerText) {

        if (data != null) {

            // Two empty labels, one per slice, so no slice names appear; PieData needs one x label
            // per entry index.
            ArrayList<String> xVals = new ArrayList<String>();
            xVals.add("");
            xVals.add("");

            ArrayList<Entry> yVals = new ArrayList<Entry>();
            // Problem count takes x index 1 and finish count x index 0; the colors below are
            // applied in entry order, so the first color goes to the problem slice.
            yVals.add(new Entry(data.problemcount, 1));
            yVals.add(new Entry(data.finishcount, 0));

            ArrayList<Integer> colors = new ArrayList<Integer>();
            // Color order must match the entry order above: color1 for problem count, color4 for
            // finish count.
            colors.add(context.getResources().getColor(R.color.line_chart_color1));
            colors.add(context.getResources().getColor(R.color.line_chart_color4));

            PieDataSet pieDataSet = new PieDataSet(yVals, "");
            pieDataSet.setSliceSpace(0f);
            pieDataSet.setColors(colors);
            pieDataSet.setDrawValues(false);

            PieData pieData = new PieData(xVals, pieDataSet);
            // Set after the data set's own false; in this chart library the data-level call is
            // applied to each of its data sets, so slice values end up drawn.
            pieData.setDrawValues(true);
            pieData.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Values are cut to whole numbers, for example 7.9 is shown as "7".
                    return (int)value + "";
                }
            });



            pieChart.setData(pieData);
        }

        // Applied on every call, even without data, so a null report still gets the ring style and
        // no-data text.
        pieChart.setNoDataText("暂无数据");
        pieChart.setTransparentCircleRadius(0);
        pieChart.setHoleColor(Color.TRANSPARENT);
        // A hole radius of 70 percent turns the pie into a ring, leaving room for the center text.
        pieChart.setHoleRadius(70);
        pieChart.setCenterTextRadiusPercent(80);
        pieChart.setDescription("");
        pieChart.setDrawCenterText(true);
        pieChart.setDrawHoleEnabled(true);
        // Touch, and with it rotation and highlighting, is off, so the chart is display-only.
        pieChart.setTouchEnabled(false);
        pieChart.setRotationAngle(0);// 初始旋转角度
        pieChart.setDrawSliceText(false);// 隐藏文字
        pieChart.setRotationEnabled(false);// 禁止手动旋转
        pieChart.setCenterText(centerText);// 饼状图中间的文字
        pieChart.setCenterTextColor(0xFF797979);
        pieChart.setCenterTextSize(12f);
        pieChart.getLegend().setEnabled(false);   // Hide the legend

        // 加载动画
        pieChart.animateXY(1000, 1000);

    }

    /**
     * Shared styling for count-based line charts; it must run after setData, because the Y maximum
     * and the marker's data sets come from the chart's current data.
     */
    private static void initLineChart(Context context, LineChart lineChartreport) {
        if (context == null || lineChartreport == null) {
            return;
        }

        //设置显示数值类型
        lineChartreport.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChartreport.getXAxis().setDrawGridLines(false);
        lineChartreport.getXAxis().setDrawAxisLine(false);
        lineChartreport.getXAxis().setTextColor(0xFFA2A2A2);
        lineChartreport.getXAxis().setAvoidFirstLastClipping(true);
        lineChartreport.getXAxis().setAxisLineColor(0xFFE6E6E6);

        //隐藏Y轴（右侧）
        lineChartreport.getAxisRight().setEnabled(false);

        //配置Y轴（左侧）颜色
        lineChartreport.getAxisLeft().setStartAtZero(false);
        // The left axis always starts at zero, so counts are never drawn below the baseline.
        lineChartreport.getAxisLeft().setAxisMinValue(0);
        lineChartreport.getAxisLeft().setTextColor(0xFFA2A2A2);
        lineChartreport.getAxisLeft().setGridColor(0xFFF0F0F0);
        lineChartreport.getAxisLeft().setGridLineWidth(1f);
        lineChartreport.getAxisLeft().setDrawGridLines(false);
        lineChartreport.getAxisLeft().setDrawAxisLine(false);


        // Axis labels are whole numbers passed through JKConvert, matching the integer counts
        // plotted.
        lineChartreport.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return JKConvert.toString((int) value);
            }
        });

        //设置Y轴的Label数量（最大值不大于5）
        Log.i("TAG","lcChart.getYChartMax()====="+lineChartreport.getYChartMax());
        // The label count follows the current Y maximum: a maximum of 4.0 gives 4 labels, so steps
        // stay near one unit and no fractional ticks show.
        if(lineChartreport.getYChartMax()>=2 && lineChartreport.getYChartMax()<=5){
            int maxPaiming=(int)lineChartreport.getYChartMax();
            lineChartreport.getAxisLeft().setLabelCount(maxPaiming,false);
        }else if(lineChartreport.getYChartMax()>=1&&lineChartreport.getYChartMax()<2){
            // For a maximum from 1 up to 2, such as 1.5, the axis is fixed at 1 with one forced
            // label; this fixed maximum stays on the axis, which is why the setters call
            // resetAxisMaxValue before new data.
            lineChartreport.getAxisLeft().setAxisMaxValue(1f);
            lineChartreport.getAxisLeft().setLabelCount(1,true);
        }else{
            // Any other maximum, below 1 or above 5, falls back to 6 labels without forcing them.
            lineChartreport.getAxisLeft().setLabelCount(6,false);
        }


        //配置表格
        lineChartreport.setDescription("");
        lineChartreport.setNoDataText("暂无数据");
        lineChartreport.setDrawGridBackground(false);
        lineChartreport.setDoubleTapToZoomEnabled(false);
        // Touch and drag stay on so the marker can follow a finger, while scaling and double-tap
        // zoom are off.
        lineChartreport.setTouchEnabled(true);
        lineChartreport.setDragEnabled(true);
        lineChartreport.setScaleEnabled(false);
        lineChartreport.setBackgroundColor(Color.TRANSPARENT);
        lineChartreport.getLegend().setEnabled(false);

        //加载动画
        lineChartreport.animateX(1000);

        ///////////////配置marker///////////////
        if (context == null) {
            return;
        }
        // The marker takes the chart's current line data sets; getLineData() must not be null
        // here, which holds only because every caller sets data first.
        final ReportMarkerView mv = new ReportMarkerView(context);
        mv.setLineDataSets(lineChartreport.getLineData().getDataSets());
        // Integer mode matches the count data these charts plot.
        mv.setMode(ReportMarkerView.integerMode);
        lineChartreport.setMarkerView(mv);
        lineChartreport.setDrawMarkerViews(true);
    }

    /**
     * Same axis and chart styling as initLineChart, but type selects the left-axis label format
     * and there is no label-count rule; like initLineChart, it needs data already set.
     */
    private static void initRatioLineChart(Context context, LineChart lineChartreport, final int type) {
        if (context == null || lineChartreport == null) {
            return;
        }

        //设置显示数值类型
        lineChartreport.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChartreport.getXAxis().setDrawGridLines(false);
        lineChartreport.getXAxis().setDrawAxisLine(false);
        lineChartreport.getXAxis().setTextColor(0xFFA2A2A2);
        lineChartreport.getXAxis().setAvoidFirstLastClipping(true);
        lineChartreport.getXAxis().setAxisLineColor(0xFFE6E6E6);

        //隐藏Y轴（右侧）
        lineChartreport.getAxisRight().setEnabled(false);

        //配置Y轴（左侧）颜色
        lineChartreport.getAxisLeft().setStartAtZero(false);
        lineChartreport.getAxisLeft().setAxisMinValue(0);
        lineChartreport.getAxisLeft().setTextColor(0xFFA2A2A2);
        lineChartreport.getAxisLeft().setGridColor(0xFFF0F0F0);
        lineChartreport.getAxisLeft().setGridLineWidth(1f);
        lineChartreport.getAxisLeft().setDrawGridLines(false);
        lineChartreport.getAxisLeft().setDrawAxisLine(false);


        lineChartreport.getAxisLeft().setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Type 1 plots ratios: a value of 0.1234 shows as "12.34%".
                if (type == 1) {
                    return new DecimalFormat("#0.00").format(value * 100) + "%";
                } else if (type == 0) {
                    // Type 0 keeps the raw value with two decimals, for example 56.7 shows as
                    // "56.70".
                    return new DecimalFormat("#0.00").format(value);
                } else {
                    // Any other type shows whole numbers, cut rather than rounded.
                    return JKConvert.toString((int) value);
                }
            }
        });


        //配置表格
        lineChartreport.setDescription("");
        lineChartreport.setNoDataText("暂无数据");
        lineChartreport.setDrawGridBackground(false);
        lineChartreport.setDoubleTapToZoomEnabled(false);
        lineChartreport.setTouchEnabled(true);
        lineChartreport.setDragEnabled(true);
        lineChartreport.setScaleEnabled(false);
        lineChartreport.setBackgroundColor(Color.TRANSPARENT);
        lineChartreport.getLegend().setEnabled(false);

        //加载动画
        lineChartreport.animateX(1000);

        ///////////////配置marker///////////////
        if (context == null) {
            return;
        }
        final ReportMarkerView mv = new ReportMarkerView(context);
        mv.setLineDataSets(lineChartreport.getLineData().getDataSets());
        // Decimal mode fits the fractional averages and ratios these charts plot.
        mv.setMode(ReportMarkerView.decimalMode);
        lineChartreport.setMarkerView(mv);
        lineChartreport.setDrawMarkerViews(true);

    }


    /**
     * Plots two series over time, VIP visitors and the other visitors, with one point per list
     * row; dataList is read without a null check, so callers must pass a list.
     */
    public static void setCustomerLineChart(Context context, LineChart lineChartreport, final ArrayList<FPMainCustomerData1> dataList, int daySpaceNum) {
        if (context == null || lineChartreport == null) {
            return;
        }

        // Clears any fixed maximum that initLineChart may have set on an earlier call (the 1f
        // case), so the axis can grow to fit the new data.
        lineChartreport.getAxisLeft().resetAxisMaxValue();


        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();//普通客户 1
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();//VIP

        // One x label and one point per row, in list order; the row index is the x index of both
        // series.
        for (int i = 0; i < dataList.size(); ++i) {
            xVals.add(dataList.get(i).time);

            // The total is the sum of all ten male and ten female age buckets of the row.
            int totals = dataList.get(i).malesage1 + dataList.get(i).malesage2 +
                    dataList.get(i).malesage3 + dataList.get(i).malesage4 + dataList.get(i).malesage5 +
                    dataList.get(i).malesage6 + dataList.get(i).malesage7 + dataList.get(i).malesage8 +
                    dataList.get(i).malesage9 + dataList.get(i).malesage10 +

                    dataList.get(i).femalesage1 + dataList.get(i).femalesage2 +
                    dataList.get(i).femalesage3 + dataList.get(i).femalesage4 + dataList.get(i).femalesage5 +
                    dataList.get(i).femalesage6 + dataList.get(i).femalesage7 + dataList.get(i).femalesage8 +
                    dataList.get(i).femalesage9 + dataList.get(i).femalesage10;


            // Non-VIP count is the total minus VIPs: a total of 120 with 20 VIPs plots 100 on this
            // line and 20 on the VIP line.
            yVals.add(new Entry(totals-dataList.get(i).vips, i));
            yVals1.add(new Entry(dataList.get(i).vips, i));
        }

        LineDataSet lineDataSet = new LineDataSet(yVals, "");
        lineDataSet.setDrawCubic(false);//设置曲线为直线
        lineDataSet.setDrawFilled(false);//设置包括的范围区域填充颜色
        lineDataSet.setLineWidth(1.5f);//设置线的宽度
        lineDataSet.setColor(context.getResources().getColor(R.color.line_chart_color2));//设置曲线的颜色
        lineDataSet.setCircleColor(context.getResources().getColor(R.color.line_chart_color2));
        lineDataSet.setCircleColorHole(Color.WHITE);
        lineDataSet.setCircleSize(3f);//设置圆的大小
        lineDataSet.setHighLightColor(0x66666666);
        lineDataSet.enableDashedHighlightLine(10, 5, 0);

        LineDataSet lineDataSet1 = new LineDataSet(yVals1, "");
        lineDataSet1.setDrawCubic(false);//设置曲线为直线
        lineDataSet1.setDrawFilled(false);//设置包括的范围区域填充颜色
        lineDataSet1.setLineWidth(1.5f);//设置线的宽度
        lineDataSet1.setColor(context.getResources().getColor(R.color.line_chart_color1));//设置曲线的颜色
        lineDataSet1.setCircleColor(context.getResources().getColor(R.color.line_chart_color1));
        lineDataSet1.setCircleColorHole(Color.WHITE);
        lineDataSet1.setCircleSize(3f);//设置圆的大小
        lineDataSet1.setHighLightColor(0x66666666);
        lineDataSet1.enableDashedHighlightLine(10, 5, 0);

        ArrayList<ILineDataSet> lineDataSetList = new ArrayList<ILineDataSet>();
        // The VIP set goes in first, so it is data set 0 in the marker's list and is drawn before
        // the other line.
        lineDataSetList.add(lineDataSet1);
        lineDataSetList.add(lineDataSet);
        LineData mLineData = new LineData(xVals, lineDataSetList);

        //设置是否显示数据
        mLineData.setDrawValues(false);
        // Values are not drawn on points, so this color and the formatter below only matter if
        // drawing is turned back on.
        mLineData.setValueTextColor(0xFF4C4C4C);
        mLineData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return JKConvert.toString((int) value);
            }
        });

        // Clearing before setData drops the old data, so nothing from an earlier call is left on
        // the chart.
        lineChartreport.clear();
        lineChartreport.setData(mLineData);


        //如果是天数据，每隔3天显示一个标签，如果是其他类型的数据，则全部显示标签
        if (daySpaceNum != 1) {
            // When daySpaceNum is not 1, three labels are skipped after each shown one, so only
            // every fourth point gets a label; with 1, all labels show.
            lineChartreport.getXAxis().setLabelsToSkip(3);
        } else {
            lineChartreport.getXAxis().setLabelsToSkip(0);
        }


        // Called last, because it reads the Y maximum and data sets just set.
        initLineChart(context, lineChartreport);


    }

    /**
     * Draws one line per age bucket, from bucket 0 up to ageCount, each giving male plus female
     * visitors of that bucket per row over time.
     */
    public static void setAgeLineChart(Context context, LineChart lineChartreport, final ArrayList<FPMainCustomerData1> dataList, int daySpaceNum, int ageCount) {
        if (context == null || lineChartreport == null) {
            return;
        }

        lineChartreport.getAxisLeft().resetAxisMaxValue();


        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < dataList.size(); ++i) {
            xVals.add(dataList.get(i).time);
        }

        // Ten colors, one per bucket index, so ageCount must not exceed 10 or color[i] runs off
        // the array.
        int[] color = new int[]{context.getResources().getColor(R.color.line_chart_color1), context.getResources().getColor(R.color.line_chart_color2),
                context.getResources().getColor(R.color.line_chart_color3), context.getResources().getColor(R.color.line_chart_color4),
                context.getResources().getColor(R.color.line_chart_color5), context.getResources().getColor(R.color.line_chart_color6),
                context.getResources().getColor(R.color.line_chart_color7), context.getResources().getColor(R.color.line_chart_color8),
                context.getResources().getColor(R.color.line_chart_color9), context.getResources().getColor(R.color.line_chart_color10)
        };

        ArrayList<ILineDataSet> lineDataSetList = new ArrayList<ILineDataSet>();

        // An ageCount of zero gives no data sets, only x labels.
        for (int i = 0; i < ageCount; ++i) {
            ArrayList<Entry> yVals = new ArrayList<Entry>();
            for (int j = 0; j < dataList.size(); ++j) {
                // Bucket i of row j: male plus female count, for example 8 and 5 give 13 at x
                // index j.
                int ageNum = dataList.get(j).getMalesAge(i) + dataList.get(j).getFemalesAge(i);
                yVals.add(new Entry(ageNum, j));
            }

            LineDataSet lineDataSet = new LineDataSet(yVals, "");
            lineDataSet.setDrawCubic(false);//设置曲线为直线
            lineDataSet.setDrawFilled(false);//设置包括的范围区域填充颜色
            lineDataSet.setLineWidth(1.5f);//设置线的宽度
            lineDataSet.setColor(color[i]);//设置曲线的颜色
            lineDataSet.setCircleColor(color[i]);
            lineDataSet.setCircleColorHole(Color.WHITE);
            lineDataSet.setCircleSize(3f);//设置圆的大小
            lineDataSet.setHighLightColor(0x66666666);
            lineDataSet.enableDashedHighlightLine(10, 5, 0);
            lineDataSetList.add(lineDataSet);
        }

        LineData mLineData = new LineData(xVals, lineDataSetList);

        //设置是否显示数据
        mLineData.setDrawValues(false);
        mLineData.setValueTextColor(0xFF4C4C4C);
        mLineData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return JKConvert.toString((int) value);
            }
        });

        lineChartreport.clear();
        lineChartreport.setData(mLineData);


        //如果是天数据，每隔3天显示一个标签，如果是其他类型的数据，则全部显示标签
        if (daySpaceNum != 1) {
            lineChartreport.getXAxis().setLabelsToSkip(3);
        } else {
            lineChartreport.getXAxis().setLabelsToSkip(0);
        }


        initLineChart(context, lineChartreport);


    }

    /**
     * Plots male and female totals per age range, with the ranges on the x axis instead of time;
     * rows in dataList are added together, and a null range list leaves the chart untouched.
     */
    public static void setBrandAgeLineChart(Context context, LineChart lineChartreport, final ArrayList<FPMainCustomerData1> dataList, List<BrandGenerationData> brandGenerationDataList) {
        if (context == null || lineChartreport == null || brandGenerationDataList == null) {
            return;
        }

        lineChartreport.getAxisLeft().resetAxisMaxValue();

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        // Every range but the last is labeled "min-max"; the last is labeled as its minimum
        // followed by "以上".
        for (int i = 0; i < brandGenerationDataList.size(); ++i) {
            String time;
            if (i < brandGenerationDataList.size() - 1) {
                // For ranges (0,20), (21,30) and a last range starting at 31, the labels are
                // "0-20", "21-30" and "31以上".
                time = brandGenerationDataList.get(i).getAgeMin() + "-" + brandGenerationDataList.get(i).getAgeMax();
            } else {
                time = brandGenerationDataList.get(i).getAgeMin() + "以上";
            }
            xVals.add(time);
        }

        // Both arrays are sized by the number of ranges, so bucket indexes 0 to size-1 are read
        // from each row.
        int[] maleAgeArr = new int[brandGenerationDataList.size()];
        int[] femaleAgeArr = new int[brandGenerationDataList.size()];

        // Each bucket is added up over all rows, for example male bucket 0 of 3 and 4 in two rows
        // gives 7.
        for (int i = 0; i < dataList.size(); ++i) {
            for (int j = 0; j < maleAgeArr.length; ++j) {
                maleAgeArr[j] += dataList.get(i).getMalesAge(j);
                femaleAgeArr[j] += dataList.get(i).getFemalesAge(j);
            }
        }

        // One point per range, with its x index equal to the range's position in the list.
        for (int j = 0; j < maleAgeArr.length; ++j) {
            yVals.add(new Entry(maleAgeArr[j], j));
            yVals1.add(new Entry(femaleAgeArr[j], j));
        }

        LineDataSet lineDataSet = new LineDataSet(yVals, "");
        lineDataSet.setDrawCubic(false);//设置曲线为直线
        lineDataSet.setDrawFilled(false);//设置包括的范围区域填充颜色
        lineDataSet.setLineWidth(1.5f);//设置线的宽度
        lineDataSet.setColor(context.getResources().getColor(R.color.line_chart_color2));//设置曲线的颜色
        lineDataSet.setCircleColor(context.getResources().getColor(R.color.line_chart_color2));
        lineDataSet.setCircleColorHole(Color.WHITE);
        lineDataSet.setCircleSize(3f);//设置圆的大小
        lineDataSet.setHighLightColor(0x66666666);
        lineDataSet.enableDashedHighlightLine(10, 5, 0);

        LineDataSet lineDataSet1 = new LineDataSet(yVals1, "");
        lineDataSet1.setDrawCubic(false);//设置曲线为直线
        lineDataSet1.setDrawFilled(false);//设置包括的范围区域填充颜色
        lineDataSet1.setLineWidth(1.5f);//设置线的宽度
        lineDataSet1.setColor(context.getResources().getColor(R.color.line_chart_color1));//设置曲线的颜色
        lineDataSet1.setCircleColor(context.getResources().getColor(R.color.line_chart_color1));
        lineDataSet1.setCircleColorHole(Color.WHITE);
        lineDataSet1.setCircleSize(3f);//设置圆的大小
        lineDataSet1.setHighLightColor(0x66666666);
        lineDataSet1.enableDashedHighlightLine(10, 5, 0);

        ArrayList<ILineDataSet> lineDataSetList = new ArrayList<ILineDataSet>();
        // Female set first, drawn in color1, and male set second in color2, matching the other
        // two-line charts.
        lineDataSetList.add(lineDataSet1);
        lineDataSetList.add(lineDataSet);
        LineData mLineData = new LineData(xVals, lineDataSetList);

        //设置是否显示数据
        mLineData.setDrawValues(false);
        mLineData.setValueTextColor(0xFF4C4C4C);
        mLineData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return JKConvert.toString((int) value);
            }
        });

        lineChartreport.clear();
        lineChartreport.setData(mLineData);


        // One label is skipped after each shown one, so every other range gets a label.
        lineChartreport.getXAxis().setLabelsToSkip(1);

        initLineChart(context, lineChartreport);


    }


    /**
     * Stacked horizontal bars of the female and male count per age bucket, summed over all rows
     * and ordered by total; daySpaceNum is used here as the number of buckets.
     */
    public static void setAgeBarChart(final HorizontalBarChart lineChartreport, final ArrayList<FPMainCustomerData1> dataList, int daySpaceNum) {
        if (lineChartreport == null) {
            return;
        }

        // An empty list returns before any change, so the chart keeps whatever it showed before.
        if (dataList.size() == 0) {
            return;
        }

        // The three arrays stay parallel: index i holds the total, female and male count of the
        // same bucket.
        int[] totlesArr = new int[daySpaceNum];
        int[] femaleAgeArr = new int[totlesArr.length];
        int[] maleAgeArr = new int[totlesArr.length];

        for (FPMainCustomerData1 data : dataList) {
            for (int i = 0; i < totlesArr.length; ++i) {
                totlesArr[i] += data.getFemalesAge(i) + data.getMalesAge(i);
                femaleAgeArr[i] += data.getFemalesAge(i);
                maleAgeArr[i] += data.getMalesAge(i);
            }
        }

        //降序排序
        for (int i = 0; i < totlesArr.length; ++i) {
            // Exchange sort into descending totals; the female and male entries are swapped
            // together with the total so each bar stays matched to its own counts.
            for (int j = i + 1; j < totlesArr.length; ++j) {
                if (totlesArr[i] < totlesArr[j]) {

                    int tmpTotle = totlesArr[i];
                    totlesArr[i] = totlesArr[j];
                    totlesArr[j] = tmpTotle;

                    int tmpFemale = femaleAgeArr[i];
                    femaleAgeArr[i] = femaleAgeArr[j];
                    femaleAgeArr[j] = tmpFemale;

                    int tmpMale = maleAgeArr[i];
                    maleAgeArr[i] = maleAgeArr[j];
                    maleAgeArr[j] = tmpMale;

                }
            }
        }

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();

        // Read from the end, so x index 0 gets the smallest total: totals 5, 9, 2 sort to 9, 5, 2
        // and give labels "2人", "5人", "9人" in x order.
        for (int i = 0; i < daySpaceNum; ++i) {
            xVals.add(totlesArr[totlesArr.length - i - 1] + "人");
            // Each bar stacks the female value first and the male value second; the label shows
            // only the count, so which bucket a bar came from is not shown.
            yVals.add(new BarEntry(new float[]{femaleAgeArr[femaleAgeArr.length - i - 1], maleAgeArr[maleAgeArr.length - i - 1]}, i));
        }

        //设置数据
        BarDataSet lineDataSet = new BarDataSet(yVals, "");
        // Two colors, used in stack order: the first for the female part, the second for the male
        // part.
        lineDataSet.setColors(new int[]{0xFFFF939C, 0xFF92BFF5});
        lineDataSet.setDrawValues(false);
        // Half of each slot is left empty, which gives the bars gaps between them.
        lineDataSet.setBarSpacePercent(50);


        BarData barData = new BarData(xVals, lineDataSet);
        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return JKConvert.toString((int) value);
            }
        });
        lineChartreport.setData(barData);


        //设置显示数值类型

        lineChartreport.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // This chart gets its own styling and does not call initLineChart, so it needs no Context
        // and sets no marker.
        lineChartreport.getXAxis().setDrawGridLines(false);
        lineChartreport.getXAxis().setDrawAxisLine(false);
        lineChartreport.getXAxis().setTextColor(0xFF797979);
        lineChartreport.getXAxis().setAvoidFirstLastClipping(true);
        lineChartreport.getXAxis().setAxisLineColor(0xFF4D9EDD);

        //隐藏Y轴（右侧）
        lineChartreport.getAxisRight().setEnabled(false);

        //配置Y轴（左侧）
        lineChartreport.getAxisLeft().setEnabled(false);

        // Both Y axes are off, so bar lengths have no scale; the total label on the x axis is the
        // only number shown.
        lineChartreport.setDrawValueAboveBar(true);

        //配置表格
        lineChartreport.setDescription("");
        lineChartreport.setNoDataText("暂无数据");
        lineChartreport.setDrawGridBackground(false);
        lineChartreport.setDoubleTapToZoomEnabled(false);
        // Touch and drag are off, so this bar chart cannot be highlighted or scrolled.
        lineChartreport.setTouchEnabled(false);
        lineChartreport.setDragEnabled(false);
        lineChartreport.setScaleEnabled(false);
        lineChartreport.setBackgroundColor(Color.TRANSPARENT);
        lineChartreport.getLegend().setEnabled(false);

        //加载动画
        lineChartreport.animateY(1000);

    }

    /**
     * Same two-line layout as setCustomerLineChart, but the lines are male and female counts, each
     * summed over the first five age buckets only.
     */
    public static void setFiveAgeLineChart(Context context, LineChart lineChartreport, final ArrayList<FPMainCustomerData1> dataList, int daySpaceNum) {
        if (context == null || lineChartreport == null) {
            return;
        }

        lineChartreport.getAxisLeft().resetAxisMaxValue();


        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();//男性
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();//女性

        for (int i = 0; i < dataList.size(); ++i) {
            xVals.add(dataList.get(i).time);

            // Only buckets 1 to 5 count: males of 1, 2, 0, 3, 4 give 10 for that row, and buckets
            // 6 to 10 are left out.
            int maleTotals = dataList.get(i).malesage1 + dataList.get(i).malesage2 +
                    dataList.get(i).malesage3 + dataList.get(i).malesage4 + dataList.get(i).malesage5;
            int femaleTotals = dataList.get(i).femalesage1 + dataList.get(i).femalesage2 +
                    dataList.get(i).femalesage3 + dataList.get(i).femalesage4 + dataList.get(i).femalesage5;


            yVals.add(new Entry(maleTotals, i));
            yVals1.add(new Entry(femaleTotals, i));
        }

        LineDataSet lineDataSet = new LineDataSet(yVals, "");
        lineDataSet.setDrawCubic(false);//设置曲线为直线
        lineDataSet.setDrawFilled(false);//设置包括的范围区域填充颜色
        lineDataSet.setLineWidth(1.5f);//设置线的宽度
        lineDataSet.setColor(context.getResources().getColor(R.color.line_chart_color2));//设置曲线的颜色
        lineDataSet.setCircleColor(context.getResources().getColor(R.color.line_chart_color2));
        lineDataSet.setCircleColorHole(Color.WHITE);
        lineDataSet.setCircleSize(3f);//设置圆的大小
        lineDataSet.setHighLightColor(0x66666666);
        lineDataSet.enableDashedHighlightLine(10, 5, 0);

        LineDataSet lineDataSet1 = new LineDataSet(yVals1, "");
        lineDataSet1.setDrawCubic(false);//设置曲线为直线
        lineDataSet1.setDrawFilled(false);//设置包括的范围区域填充颜色
        lineDataSet1.setLineWidth(1.5f);//设置线的宽度
        lineDataSet1.setColor(context.getResources().getColor(R.color.line_chart_color1));//设置曲线的颜色
        lineDataSet1.setCircleColor(context.getResources().getColor(R.color.line_chart_color1));
        lineDataSet1.setCircleColorHole(Color.WHITE);
        lineDataSet1.setCircleSize(3f);//设置圆的大小
        lineDataSet1.setHighLightColor(0x66666666);
        lineDataSet1.enableDashedHighlightLine(10, 5, 0);

        ArrayList<ILineDataSet> lineDataSetList = new ArrayList<ILineDataSet>();
        lineDataSetList.add(lineDataSet1);
        lineDataSetList.add(lineDataSet);
        LineData mLineData = new LineData(xVals, lineDataSetList);

        //设置是否显示数据
        mLineData.setDrawValues(false);
        mLineData.setValueTextColor(0xFF4C4C4C);
        mLineData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return JKConvert.toString((int) value);
            }
        });

        lineChartreport.clear();
        lineChartreport.setData(mLineData);


        //如果是天数据，每隔3天显示一个标签，如果是其他类型的数据，则全部显示标签
        if (daySpaceNum != 1) {
            lineChartreport.getXAxis().setLabelsToSkip(3);
        } else {
            lineChartreport.getXAxis().setLabelsToSkip(0);
        }


        initLineChart(context, lineChartreport);
    }

    /**
     * Plots VIP against non-VIP figures per week, with the meaning chosen by type: 0 for
     * per-visitor sales, 1 for per-visitor transaction ratio, 2 for total sales; any other type
     * adds labels but no points.
     */
    public static void setAnalysisLineChart(Context context, LineChart lineChartreport, final ArrayList<FPAnalysisReportData1> dataList, final int type) {
        if (context == null || lineChartreport == null) {
            return;
        }


        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();//普通客户 1
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();//VIP

        for (int i = 0; i < dataList.size(); ++i) {
            xVals.add(dataList.get(i).weekData);

            float commonData;
            float vipData;
            // Type 0 divides sales by visitors; non-VIP sales are sales minus VIP sales, spread
            // over non-VIP visitors (enters minus vips).
            if (type == 0) {
                vipData = dataList.get(i).vips == 0 ? 0 : dataList.get(i).vipsales / dataList.get(i).vips;
                // Subtraction binds tighter than ==, so the test is (enters - vips) == 0; a zero
                // denominator plots 0 instead of dividing. With enters 100, vips 20, sales 8000
                // and vipsales 4000, the points are 4000/80 = 50 and 4000/20 = 200.
                commonData = dataList.get(i).enters - dataList.get(i).vips == 0 ? 0 : ((dataList.get(i).sales - dataList.get(i).vipsales)
                        / (dataList.get(i).enters - dataList.get(i).vips));

                yVals.add(new Entry(commonData, i));
                yVals1.add(new Entry(vipData, i));
            } else if (type == 1) {
                // The float cast makes this a fractional ratio: 3 VIP transactions over 12 VIPs
                // gives 0.25, which the type-1 axis shows as "25.00%".
                vipData = dataList.get(i).vips == 0 ? 0 : (float) dataList.get(i).viptrans / dataList.get(i).vips;
                commonData = dataList.get(i).enters - dataList.get(i).vips == 0 ? 0 : ((float) (dataList.get(i).trans - dataList.get(i).viptrans)
                        / (dataList.get(i).enters - dataList.get(i).vips));

                yVals.add(new Entry(commonData, i));
                yVals1.add(new Entry(vipData, i));
            } else if (type == 2) {
                // Type 2 plots plain sums: VIP sales, and all sales minus VIP sales for the other
                // line.
                vipData = dataList.get(i).vipsales;
                commonData = dataList.get(i).sales - dataList.get(i).vipsales;

                yVals.add(new Entry(commonData, i));
                yVals1.add(new Entry(vipData, i));
            }


        }

        LineDataSet lineDataSet = new LineDataSet(yVals, "");
        lineDataSet.setDrawCubic(false);//设置曲线为直线
        lineDataSet.setDrawFilled(false);//设置包括的范围区域填充颜色
        lineDataSet.setLineWidth(1.5f);//设置线的宽度
        lineDataSet.setColor(context.getResources().getColor(R.color.line_chart_color2));//设置曲线的颜色
        lineDataSet.setCircleColor(context.getResources().getColor(R.color.line_chart_color2));
        lineDataSet.setCircleColorHole(Color.WHITE);
        lineDataSet.setCircleSize(3f);//设置圆的大小
        lineDataSet.setHighLightColor(0x66666666);
        lineDataSet.enableDashedHighlightLine(10, 5, 0);

        LineDataSet lineDataSet1 = new LineDataSet(yVals1, "");
        lineDataSet1.setDrawCubic(false);//设置曲线为直线
        lineDataSet1.setDrawFilled(false);//设置包括的范围区域填充颜色
        lineDataSet1.setLineWidth(1.5f);//设置线的宽度
        lineDataSet1.setColor(context.getResources().getColor(R.color.line_chart_color1));//设置曲线的颜色
        lineDataSet1.setCircleColor(context.getResources().getColor(R.color.line_chart_color1));
        lineDataSet1.setCircleColorHole(Color.WHITE);
        lineDataSet1.setCircleSize(3f);//设置圆的大小
        lineDataSet1.setHighLightColor(0x66666666);
        lineDataSet1.enableDashedHighlightLine(10, 5, 0);

        ArrayList<ILineDataSet> lineDataSetList = new ArrayList<ILineDataSet>();
        lineDataSetList.add(lineDataSet1);
        lineDataSetList.add(lineDataSet);
        LineData mLineData = new LineData(xVals, lineDataSetList);

        //设置是否显示数据
        mLineData.setDrawValues(false);
        mLineData.setValueTextColor(0xFF4C4C4C);
        mLineData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

                // Zero values, including the zero used for an empty denominator, get a blank
                // label; this applies only if value drawing is turned on, since it is off above.
                if (value == 0) {
                    return "";
                }

                // Type 1 values are ratios, so they are shown as percentages with two decimals,
                // like the axis.
                if (type == 1) {
                    return new DecimalFormat("#0.00").format(value * 100) + "%";
                } else {
                    return new DecimalFormat("#0.00").format(value);
                }

            }
        });

        lineChartreport.clear();
        lineChartreport.setData(mLineData);

        // The ratio variant is used so axis labels and the marker keep decimals and the
        // type-specific format; this method does not reset any axis maximum first.
        initRatioLineChart(context, lineChartreport, type);
    }

}
