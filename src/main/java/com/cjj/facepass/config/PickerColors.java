/*
 * Supplies two int values through d: a() reads the default_green color resource, and b() returns a
 * fixed constant.
 */
package com.cjj.facepass.config;

import android.content.Context;

import com.cjj.facepass.R;
import com.syverex.timepicker.d;

public class PickerColors implements d {

    private Context context;

    public PickerColors(Context context){
        this.context = context;
    }

    @Override
    public int a() {
        return context.getResources().getColor(R.color.default_green);
    }

    @Override
    public int b() {
        return 0xff333333;
    }

}
