/*
 * Supplies fixed colours to the date picker library by overriding its style hooks. Some hooks
 * return white or one shared hard-coded value, and the others read colour resources through the
 * stored Context.
 */
package com.cjj.facepass.feature.patrol.plan;

import android.content.Context;
import android.graphics.Color;

import com.cjj.facepass.R;

public class DatePickerStyle extends cn.aigestudio.datepicker.a.d.a_2 {
	/**
	 * Kept so the resource-backed getters can resolve their colour on each call instead of once at
	 * construction.
	 */
	private Context context;
	
	public DatePickerStyle(Context context)
	{
		this.context = context;
	}
	
	@Override
	public int a() {
		return Color.WHITE;
	}

	@Override
	public int b() {
		return context.getResources().getColor(R.color.light_green);
	}

	@Override
	public int c() {
		return Color.WHITE;
	}

	@Override
	public int d() {
		return context.getResources().getColor(R.color.text_color_default);
	}

	@Override
	public int f() {
		return Color.WHITE;
	}

	@Override
	public int g() {
		return context.getResources().getColor(R.color.default_green);
	}

	@Override
	public int h() {
		return 0xffbec0c0;
	}

	@Override
	public int j() {
		return 0xffbec0c0;
	}

}
