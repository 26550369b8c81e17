/*
 * Shows the VIP list for the push whose ID arrives in VipId, and the details of one selected VIP.
 * setupList binds the adapter to vipList, sets the head image and requests the list. On a 200
 * result the list is replaced and its first entry is shown. showVip fills the detail text and
 * switches jkvsExpand to page 1, and vlVipDetail switches it back to page 0.
 */
package com.cjj.facepass.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.adapter.VipListAdapter;
import com.cjj.facepass.bean.FPVipData;
import com.cjj.facepass.net.ApiClient;
import com.dalbeto.control.JKAlertDialog;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKViewSwitcher;

import java.util.ArrayList;

public class FPPushDetailActivity extends FPBaseActivity
{

    JKImageView jkivHead,jkivTarget;
    TextView tvName,tvPhone,tvLevel,tvPushDetail,tvDetailName;
    ListView lvVipList;
    JKViewSwitcher jkvsExpand;
    /**
     * Set by the subclass from the "ID" extra and sent to getVipDetail; stays empty without that
     * extra.
     */
    String VipId = "";

    private void LoadVipList()
    {
        ShowLoading("正在加载VIP信息..");
        ApiClient.getVipDetail(new FPAsyncCallbakJson() {
            @Override
            public void run(Object object) {
                HideLoading();
                if(rslt == 200)
                {
                    RLT64_46 rlt = (RLT64_46)object;
                    // Cleared and refilled in place because the adapter holds this same list
                    // object.
                    vipList.clear();
                    vipList.addAll(rlt.VipList);
                    vipAdapter.notifyDataSetChanged();
                    // An empty result leaves the previous detail view as it was.
                    if(vipList.size()>0)
                    {
                        showVip(0);
                    }
                }
                else
                {
                    JKAlertDialog.ShowAlertOne(msg,1);
                }
            }
        },VipId);
    }

    VipListAdapter vipAdapter;
    ArrayList<FPVipData> vipList = new ArrayList<FPVipData>();

    void setupList()
    {
        vipAdapter = new VipListAdapter(this,vipList);
        lvVipList.setAdapter(vipAdapter);
        jkivHead.setGlareCircle(R.mipmap.vip_photo_default,R.mipmap.vip_photo_default,0,100);
        LoadVipList();
    }

    /**
     * index is a position in vipList and must be in range, or get throws. The lines are joined
     * with CRLF, and the last label has no line break.
     */
    void showVip(int index)
    {
        FPVipData vip = vipList.get(index);
        jkivTarget.setImageHttp(vip.image);
        tvDetailName.setText("会员：" + vip.vipName);
        StringBuilder sb = new StringBuilder();
        sb.append("等      级:").append(vip.vipTypeName).append("\r\n");
        sb.append("电      话:").append(vip.mobile).append("\r\n");
        sb.append("会员编号:").append(vip.vipId).append("\r\n");
        sb.append("关注产品:").append("\r\n");
        sb.append("购买记录:").append("\r\n");
        sb.append("客户经理:").append(vip.manager).append("\r\n");
        sb.append("到访时间:").append(vip.dateTime).append("\r\n");
        sb.append("到访次数:");
        tvPushDetail.setText(sb.toString());
        // Page 1 of the switcher shows the detail; vlVipDetail returns to page 0.
        jkvsExpand.ShowView(1);
    }

    void vlVipDetail()
    {
        jkvsExpand.ShowView(0);
    }

    void GoBack()
    {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
