/*
 * Row view for one approval entry: once its five child views are bound, bindData fills them from
 * an FPApprovalItemData1 and colours and suffixes the name according to the status code.
 */
package com.cjj.facepass.feature.manager.approval;

import android.content.Context;
import android.widget.LinearLayout;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.manager.bean.FPApprovalItemData1;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;

public class ApprovalItemView extends LinearLayout {


    void onViewsInjected() {
    }

    JKImageView headImage;

    JKTextView nameText;


    JKTextView phoneText;

    JKTextView timeText;

    JKTextView remarkText;

    public ApprovalItemView(Context context) {
        super(context);
    }


    /**
     * The view fields must already be bound, as create in ApprovalItemViewInjected does. Status
     * "0" gives grey "pending", "1" green "approved" and "2" red "rejected"; any other value
     * leaves the name text and colour as they were.
     */
    public void bindData(FPApprovalItemData1 data) {
        headImage.setImageResource(R.mipmap.vip_head_bg_small);
        headImage.setImageHttp(data.imagePath);

        if (data.status.equals("0")) {
            nameText.setTextColor(0xFFa0a0a0);
            nameText.setText(data.nickname + "(待审核)");
        } else if (data.status.equals("1")) {
            nameText.setTextColor(getResources().getColor(R.color.default_green));
            nameText.setText(data.nickname + "(已通过)");
        } else if (data.status.equals("2")) {
            nameText.setTextColor(0xFFFF0000);
            nameText.setText(data.nickname + "(已拒绝)");
        }

        phoneText.setText(data.applicant);
        timeText.setText(data.applyTime);
        remarkText.setText(data.remark);
    }
}
