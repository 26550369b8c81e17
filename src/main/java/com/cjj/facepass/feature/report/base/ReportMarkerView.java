/*
 * Shows a chart marker that lists, for the highlighted x index, one row per line data set with
 * that set's value and a point drawable chosen by matching the set's color. The constructor loads
 * a fixed ten-color palette together with a parallel array of ten drawables. refreshContent
 * rebuilds the points list in place from the data sets passed to setLineDataSets, so that setter
 * must be called before any highlight or no rows are built. setMode chooses integer or two-decimal
 * formatting.
 */
package com.cjj.facepass.feature.report.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.report.bean.DrawPointData;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ReportMarkerView extends MarkerView {
    /**
     * These are the values accepted by setMode. integerMode 0 truncates each value to an int, and
     * decimalMode 1 formats it with two decimals.
     */
    public static int decimalMode=1;
    public static int integerMode =0;
    /**
     * Parallel arrays of exactly ten entries: lineColors[i] is compared with a data set's color,
     * and pointResources[i] is the drawable used for that match.
     */
    private int[] lineColors=new int[10];
    private int[] pointResources=new int[10];
    private List<ILineDataSet> lineDataSets;
    /**
     * Cleared and refilled in place on each refreshContent rather than replaced.
     */
    private ArrayList<DrawPointData> points =new ArrayList<>();
    private int mode=0; //0表示整数，1表示带两位小数

    private RecyclerView pointList;
    private PointListAdapter pointAdapter;

    public ReportMarkerView(Context context) {
        super(context, R.layout.custom_marker_view);
        lineColors[0]=getResources().getColor(R.color.line_chart_color1);
        lineColors[1]=getResources().getColor(R.color.line_chart_color2);
        lineColors[2]=getResources().getColor(R.color.line_chart_color3);
        lineColors[3]=getResources().getColor(R.color.line_chart_color4);
        lineColors[4]=getResources().getColor(R.color.line_chart_color5);
        lineColors[5]=getResources().getColor(R.color.line_chart_color6);
        lineColors[6]=getResources().getColor(R.color.line_chart_color7);
        lineColors[7]=getResources().getColor(R.color.line_chart_color8);
        lineColors[8]=getResources().getColor(R.color.line_chart_color9);
        lineColors[9]=getResources().getColor(R.color.line_chart_color10);
        pointResources[0]= R.drawable.emptypoint_shaper_1;
        pointResources[1]= R.drawable.emptypoint_shaper_2;
        pointResources[2]= R.drawable.emptypoint_shaper_3;
        pointResources[3]= R.drawable.emptypoint_shaper_4;
        pointResources[4]= R.drawable.emptypoint_shaper_5;
        pointResources[5]= R.drawable.emptypoint_shaper_6;
        pointResources[6]= R.drawable.emptypoint_shaper_7;
        pointResources[7]= R.drawable.emptypoint_shaper_8;
        pointResources[8]= R.drawable.emptypoint_shaper_9;
        pointResources[9]= R.drawable.emptypoint_shaper_10;
        // rlvPoint must exist in R.layout.custom_marker_view; otherwise the lookup yields null and
        // setLayoutManager throws.
        pointList=(RecyclerView)findViewById(R.id.rlvPoint);
        pointList.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));
        pointAdapter=new PointListAdapter();
        pointAdapter.a(false);
        pointAdapter.a(points);
        pointList.setAdapter(pointAdapter);
    }

    @Override
    public int getXOffset(float xpos) {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    /**
     * A negative full height lifts the marker so that its bottom edge sits at the touched point.
     */
    @Override
    public int getYOffset(float ypos) {
        return -getHeight();
    }

    /**
     * Uses only the entry's x index, reading each data set's entry at that index. For example, 3.7
     * becomes "3" in integer mode and "3.70" in decimal mode. A set whose color matches none of
     * the ten palette colors adds no row, and a color that matches several palette slots adds one
     * row per slot. With no data sets set, the list keeps its previous rows.
     */
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if(lineDataSets!=null){
            int xIndex=e.getXIndex();
            points.clear();
            for(ILineDataSet dataSet:lineDataSets){
                Entry entry=dataSet.getEntryForXIndex(xIndex);
                String value="";
                if(mode ==integerMode){
                    value= (int)entry.getVal() +"";
                }else{
                    // The pattern "#0.00" keeps at least one integer digit, so 0.5 shows as
                    // "0.50".
                    DecimalFormat decimalFormat=new DecimalFormat("#0.00");
                    value=decimalFormat.format(entry.getVal());
                }
                for(int i=0;i<lineColors.length;i++){
                    if(dataSet.getColor()==lineColors[i]){
                        points.add(new DrawPointData(pointResources[i], value));
                    }
                }
            }
            pointAdapter.c();
        }
    }

    public void setLineDataSets(List<ILineDataSet> lineDataSets) {
        this.lineDataSets = lineDataSets;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    static class PointListAdapter extends com.a.a.a.a.b_2<DrawPointData,com.a.a.a.a.c_2>{

        public PointListAdapter() {
            super(R.layout.facepass_total_report_pointlist_holder, null);
        }

        /**
         * Passes each DrawPointData's name to the helper for tvName, along with Color.WHITE, and
         * passes its drawable resource for ivPoint.
         */
        @Override
        protected void a(com.a.a.a.a.c_2 helper, DrawPointData item) {
            helper.a(R.id.tvName,item.getName());
            helper.c(R.id.tvName,android.graphics.Color.WHITE);
            helper.b(R.id.ivPoint,item.getResource());
        }
    }

}
