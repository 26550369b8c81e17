/*
 * Shows one repeat-visitor list row: visit count, image time, mall name and a starred image, plus
 * a register button that opens the add-member screen for that visitor. A subclass assigns the
 * child view fields before setData is used.
 */
package com.cjj.facepass.feature.vip.repeat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.vip.base.FPAddVipExtraActivity_;
import com.cjj.facepass.feature.vip.base.FPStarImageView;
import com.cjj.facepass.feature.vip.bean.FPRepeatListData1;
import com.cjj.facepass.app.StoreSession;
import com.dalbeto.json.JsonUtil;

public class RepeatListView extends LinearLayout
{
    TextView timesText;
    TextView detailText;
    TextView addressText;
    TextView registerText;
    FPStarImageView repeatImage;
    LinearLayout detailLayout;


    public RepeatListView(Context context)
    {
        super(context);
    }

    private void clearViews()
    {
        timesText.setText("");
        detailText.setText("");
        addressText.setText("");
        repeatImage.setImageResource(R.mipmap.vip_head_bg_big);
    }

    void afterBind()
    {

    }


    /**
     * Each call replaces the register click handler, so the handler always holds the last data
     * object passed in.
     */
    public void setData(final FPRepeatListData1 data)
    {
        clearViews();
        timesText.setText(data.arrive_count);
        detailText.setText(data.img_time);
        addressText.setText(data.mallName);
        repeatImage.setImageHttp(data.img_url);
        // A star count of zero or below hides the badge.
        if(data.star>0){
            repeatImage.setStar(data.star);
        }
        else{
            repeatImage.hideStar();
        }
        registerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                //注册为会员
                Intent intent=new Intent(getContext(),FPAddVipExtraActivity_.class);
                // The whole row object goes along as JSON under RepeatData. ShopId and ShopName
                // are added only when StoreSession has a valid store, so the receiving screen must
                // cope without them.
                intent.putExtra("RepeatData", JsonUtil.toJson(data));
                if(StoreSession.getInstance().getValidStore()!=null){
                    intent.putExtra("ShopId", StoreSession.getInstance().getValidStore().areacode);
                    intent.putExtra("ShopName", StoreSession.getInstance().getValidStore().areaname);
                }
                getContext().startActivity(intent);
            }
        });
    }
}
