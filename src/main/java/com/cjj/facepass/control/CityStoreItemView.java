/*
 * Row view for one store area: bindData fills nameText from an FPStoreData1 and mirrors its
 * isCheck flag as both selected and pressed state.
 */
package com.cjj.facepass.control;

import android.content.Context;
import android.widget.LinearLayout;

import com.cjj.facepass.bean.FPStoreData1;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;

public class CityStoreItemView extends LinearLayout {
    JKTextView nameText;
    JKImageView nextArrow;
    LinearLayout container;

    public CityStoreItemView(Context context) {
        super(context);
    }

    // 视图绑定完成后调用
    void onViewsBound() {

    }

    public void bindData(FPStoreData1 data) {
        // An empty areaname shows the all-stores label instead of province, city and area joined
        // by spaces.
        if(data.areaname.equals(""))
            nameText.setText("所有门店");
        else
            nameText.setText(data.province + " " + data.city + " " + data.areaname);
        nameText.setSelected(data.isCheck);
        nameText.setPressed(data.isCheck);
    }
}
