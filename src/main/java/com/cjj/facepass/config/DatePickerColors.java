/*
 * Supplies colors to the date picker by overriding its single-letter color methods. Three of them,
 * b, c and e, read app color resources through the stored Context; the rest return fixed color
 * values.
 */
package com.cjj.facepass.config;

import android.content.Context;
import android.graphics.Color;

import com.cjj.facepass.R;

import cn.aigestudio.datepicker.a.d.a_2;

public class DatePickerColors extends a_2{
    /**
     * Must be non-null, because b, c and e dereference it to reach the resources.
     */
    private Context context;

    public DatePickerColors(Context context) {
        this.context = context;
    }

    @Override
    public int a() {
        return Color.WHITE;
    }

    @Override
    public int b() {
        return context.getResources().getColor(R.color.default_green);
    }

    @Override
    public int c() {
        return context.getResources().getColor(R.color.default_green);
    }

    @Override
    public int d() {
        return 0xEEFFFFFF;
    }

    @Override
    public int e() {
        return context.getResources().getColor(R.color.light_green);
    }

    @Override
    public int f() {
        return Color.WHITE;
    }

    @Override
    public int h() {
        return Color.BLACK;
    }

    @Override
    public int i() {
        return 0xEEC08AA4;
    }

    @Override
    public int j() {
        return Color.BLACK;
    }

    @Override
    public int k() {
        // Color.rgb always yields a fully opaque color.
        return Color.rgb(250,97,52);
    }
}
