/*
 * Binds each FPSikiReportData1 in the given list to one row of the detail report list. Each row
 * shows a head image fetched from imagePath over a placeholder, the gateway text, the time as
 * hh:mm:ss and the total head count. It also shows the female/male split, both as whole
 * percentages and as the weights of an FPHorizontalBar. The adapter keeps the caller's list
 * itself, so the owner edits that list and then calls notifyDataSetChanged, and row views are
 * reused through a ViewHolder kept in each row's tag.
 */
package com.cjj.facepass.feature.report.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.report.bean.FPSikiReportData1;
import com.dalbeto.control.JKImageView;

import java.util.ArrayList;

public class DetailReportListAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private ArrayList<FPSikiReportData1> items;


    public DetailReportListAdapter(Context context,
                                   ArrayList<FPSikiReportData1> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    // 将毫秒数格式化为 时:分:秒
    public static String formatDuration(Long duration){
        Integer ss = 1000, mi = ss*60, hh = mi*60,
                dd = hh*24;
        Long hour = duration / hh,
                minute = (duration - hour * hh) / mi,
                second = (duration - hour * hh - minute * mi) / ss,
                milliSecond = duration - hour * hh - minute * mi
                        - second * ss;
        StringBuffer sb = new StringBuffer();
        sb.append((hour < 10 ? "0"+hour : hour)+":");
        sb.append((minute < 10 ? ("0"+minute):minute)+":");
        if(second < 10){
            sb.append("0"+second);
        }else{
            sb.append(second);
        }
        return sb.toString();

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder myHolder = new ViewHolder();
        // A fresh row is inflated and its child views are looked up once, then the holder is
        // stored as the tag; a recycled row takes its holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.facepass_detailreportlistitem, null);

            myHolder.imageView = (JKImageView) convertView.findViewById(R.id.jkivHead);
            myHolder.nameText = (TextView) convertView.findViewById(R.id.tvHead);

            myHolder.countText = (TextView) convertView.findViewById(R.id.tvNumber);
            myHolder.timeText = (TextView) convertView.findViewById(R.id.tvTimeLong);
            myHolder.barView = (FPHorizontalBar) convertView.findViewById(R.id.fpHorizontalBar);
            myHolder.maleText = (TextView) convertView.findViewById(R.id.tvMale);
            myHolder.femaleText = (TextView) convertView.findViewById(R.id.tvFemale);
            convertView.setTag(myHolder);
        } else {
            myHolder = (ViewHolder) convertView.getTag();
        }

        // The placeholder is set before setImageHttp, so a recycled row starts from it rather than
        // from the previous item's image.
        myHolder.imageView.setImageResource(R.mipmap.vip_photo);
        myHolder.imageView.setImageHttp(items.get(position).imagePath);

        myHolder.nameText.setText(items.get(position).gateway);

        // time is scaled by 1000 as a long before formatting, so it is read as seconds; e.g. 90
        // becomes 90000 ms and shows 00:01:30.
        myHolder.timeText.setText(formatDuration(items.get(position).time * 1000l));

        int male = items.get(position).males;
        int female = items.get(position).females;
        // A float total makes the division below floating point; integer division would give 0 for
        // every mixed group.
        float count = (male + female);
        if (count > 0) {
            // Only the female share is truncated and the male percentage is its complement, so the
            // two labels always add up to 100. Example: 1 female and 2 males give fPer 0.333, so
            // 33% female and 67% male.
            float fPer = female / count;
            myHolder.countText.setText("" + (male + female));
            myHolder.femaleText.setText((int) (fPer * 100) + "% 女");
            myHolder.maleText.setText("男 " + (100 - (int) (fPer * 100)) + "%");
            // The bar takes the raw fractions, female on the left and male on the right.
            myHolder.barView.setWeights(fPer, (male / count));
        }else{
            myHolder.countText.setText("" + (male + female));
            myHolder.femaleText.setText("");
            myHolder.maleText.setText("");
            myHolder.barView.setWeights(0, 0);
        }

        return convertView;
    }


    /**
     * Holds a row's child views so getView looks them up only when it inflates that row.
     */
    private class ViewHolder {
        JKImageView imageView;
        TextView nameText;

        TextView countText;
        TextView timeText;
        FPHorizontalBar barView;
        TextView maleText;
        TextView femaleText;
    }
}
