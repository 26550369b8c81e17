/*
 * Shows one repeat-visit detail row: a starred head image, a time, a mall name and a delete button
 * whose clicks go to the registered OnDeleteListener. The view fields are not found here; a
 * subclass must assign them before setData runs. setOnDeleteListener should be called before the
 * delete button can be tapped, because the click handler calls the listener directly.
 */
package com.cjj.facepass.feature.vip.repeat;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.vip.base.FPStarImageView;
import com.cjj.facepass.feature.vip.bean.FPRepeatDetailParentData1;

public class RepeatDetailView extends LinearLayout
{
    Context context;

    FPStarImageView headImage;
    TextView timeText;
    TextView addressText;
    TextView deleteView;

    OnDeleteListener deleteListener;

    boolean selected = false;

    public RepeatDetailView(Context context)
    {
        super(context);
        this.context = context;

        this.setVerticalScrollBarEnabled(false);
    }


    /**
     * Resets both texts and puts back the placeholder head image, so a reused row never shows old
     * values while the new image loads.
     */
    private void clearViews()
    {
        timeText.setText("");
        addressText.setText("");
        headImage.setImageResource(R.mipmap.vip_head_bg_big);
    }

    /**
     * Hook that the subclass calls once every child view is assigned; it does nothing here.
     */
    void afterBind()
    {

    }


    public void setData(final FPRepeatDetailParentData1.FPRepeatDetailData1 data)
    {
        clearViews();
        headImage.setImageHttp(data.getImage_url());
        // A star count of zero or below hides the badge instead of showing it.
        if(data.getStar()>0){
            headImage.setStar(data.getStar());
        }
        else{
            headImage.hideStar();
        }
        timeText.setText(data.getImg_time());
        addressText.setText(data.getMallName());
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                deleteListener.onDelete();
            }
        });
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener)
    {
        this.deleteListener = deleteListener;
    }

    // 以下为视图交互接口
    public interface OnDeleteListener
    {
        void onDelete();
    }

}
