/*
 * A group row header whose bindHeader sets the title and, depending on whether the group is open,
 * picks the arrow image and background. The widget fields are filled by GeneratedGroupHeaderView,
 * which must run before bindHeader.
 */
package com.cjj.facepass.feature.manager.member;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cjj.facepass.R;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;

public class GroupHeaderView extends LinearLayout {

    //----------------------------------------
    // member variables
    //----------------------------------------
    JKTextView titleText;
    JKImageView arrowImage;
    RelativeLayout container;

    //----------------------------------------
    // constructor methods
    //----------------------------------------
    public GroupHeaderView(Context context) {
        super(context);
    }

    //----------------------------------------
    // 控件绑定完成后调用
    //----------------------------------------
    void onViewsInjected() {

    }

    //----------------------------------------
    // public methods
    //----------------------------------------
    public void bindHeader(String text, boolean isOpen) {
        titleText.setText(text);
        // Open groups take arrow_3 and the top background, which pairs with the separate
        // background EmployeeItemView gives a group's last child. Closed groups take arrow_1 and
        // facepass_shaper_whitebg.
        if (isOpen) {
            arrowImage.setImageResource(R.mipmap.arrow_3);
            container.setBackgroundResource(R.drawable.facepass_shaper_topwhitebg);
        }else {
            arrowImage.setImageResource(R.mipmap.arrow_1);
            container.setBackgroundResource(R.drawable.facepass_shaper_whitebg);
        }
    }
}
