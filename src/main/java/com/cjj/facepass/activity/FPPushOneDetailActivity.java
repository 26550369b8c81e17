/*
 * Shows one push target's details taken from two JSON extras. LoadData parses PushData and
 * VipData, sets both images to the default photo, and calls fillViews. fillViews loads the target
 * image over HTTP and writes the detail text.
 */
package com.cjj.facepass.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.bean.FPPushListData;
import com.cjj.facepass.bean.FPVipData;
import com.dalbeto.control.JKImageView;
import com.dalbeto.json.JsonUtil;

public class FPPushOneDetailActivity extends FPBaseActivity
{

    JKImageView jkivHead,jkivTarget;
    TextView tvName,tvPhone,tvLevel,tvPushDetail;
    /**
     * JSON strings set by the subclass from the "PushData" and "VipData" extras; they stay empty
     * when the extras are missing.
     */
    String PushData = "";
    String VipData = "";

    private FPPushListData pushData;
    private FPVipData vipData;

    /**
     * Needs vipData parsed first. The header labels are fixed text; only the detail block uses
     * vipData values, each followed by CRLF.
     */
    private void fillViews()
    {
        tvName.setText("会员：");
        tvLevel.setText("等级：VIP");
        tvPhone.setText("电话：");
        jkivTarget.setImageHttp(vipData.image);
        String vipName = vipData.vipName + "\r\n";
        String vipId = vipData.vipId + "\r\n";
        String dateTime = vipData.dateTime + "\r\n";
        tvPushDetail.setText("会      员:" + vipName +
                "等      级:\r\n" +
                "电      话:\r\n" +
                "会员编号:" + vipId +
                "关注产品:\r\n" +
                "购买记录:\r\n" +
                "客户经理:\r\n" +
                "到访时间:" + dateTime +
                "到访次数:");
    }

    void GoBack()
    {
        finish();
    }

    void LoadData()
    {
        // Parsed on each call to LoadData, which the subclass runs on every view change.
        pushData = JsonUtil.fromJson(PushData,FPPushListData.class);
        vipData = JsonUtil.fromJson(VipData,FPVipData.class);
        // Both start on the default photo; the target's own picture replaces it in fillViews.
        jkivHead.setImageResource(R.mipmap.vip_photo_default);
        jkivTarget.setImageResource(R.mipmap.vip_photo_default);
        fillViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
