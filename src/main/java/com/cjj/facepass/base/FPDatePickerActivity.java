/*
 * Date picker screen that opens on a preset date, on a preset start and end range, or on the
 * current month, and returns the choice to the caller. In single mode a picked date is returned at
 * once under "Date". In multiple mode up to two dates can be picked and are drawn with start and
 * end labels; confirm returns them sorted as StringDataBean JSON.
 */
package com.cjj.facepass.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.aigestudio.datepicker.a.c.b_2;
import cn.aigestudio.datepicker.a.d.d;
import cn.aigestudio.datepicker.views.DatePicker;

import com.cjj.facepass.bean.StringDataBean;
import com.cjj.facepass.config.DatePickerColors;
import com.cjj.facepass.util.DateUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FPDatePickerActivity extends FPBaseActivity {

	DatePicker datePicker;
	TextView hintView;

	String date = "";
	boolean multiple = false;//选择多个日期
	String startDate = "";//开始时间字符串
	String endDate = "";//结束时间字符串

	/**
	 * Orders "year-month-day" strings by their numeric fields, not as text. With equal years,
	 * months 3 and 12 give 3 - 12 = -9, so month 3 sorts first even though "12" comes before "3"
	 * as text.
	 */
	private Comparator<String> dateComparator = new Comparator<String>() {
		public int compareDates(String dateStr1,String dateStr2){
			int flag;

			String[] year1 = dateStr1.split("-");
			String[] year2 = dateStr2.split("-");
			//year[0]---年，year[1]---月，year[2]---日
			if (Integer.parseInt(year1[0]) != Integer.parseInt(year2[0])) {
				flag = Integer.parseInt(year1[0]) - Integer.parseInt(year2[0]);
			} else if (Integer.parseInt(year1[1]) != Integer.parseInt(year2[1])) {
				flag = Integer.parseInt(year1[1]) - Integer.parseInt(year2[1]);
			} else {
				flag = Integer.parseInt(year1[2]) - Integer.parseInt(year2[2]);
			}
			return flag;

		}

		@Override
		public int compare(String lhs, String rhs) {
			return compareDates(lhs, rhs);
		}
	};

	private d decor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		decor = new DatePickerColors(this);
		cn.aigestudio.datepicker.a.d.c_2.a().a(decor);
		b_2.a().a(new cn.aigestudio.datepicker.a.c.a_2());

	}

	void initDatePicker() {
		//设置选中的日期
		if (!TextUtils.isEmpty(date)) {
			List<String> selectDates = new ArrayList<>();
			// Strips zero padding so the string matches the picker's unpadded dates: "-05-07"
			// becomes "-5-7".
			selectDates.add(date.replace("-0", "-"));
			datePicker.setSelectDate(selectDates);
			datePicker.initDate(Integer.parseInt(DateUtils.getYear(date)), Integer.parseInt(DateUtils.getMonth(date)));
		} else if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
			List<String> selectDates = new ArrayList<>();
			selectDates.add(startDate.replace("-0", "-"));
			// Equal start and end add only one entry, so a one-day range shows a single selected
			// date.
			if (!startDate.equals(endDate)) {
				selectDates.add(endDate.replace("-0", "-"));
			}
			datePicker.setSelectDate(selectDates);
			cn.aigestudio.datepicker.a.a.a_2.a().a(selectDates);
			datePicker.initDate(Integer.parseInt(DateUtils.getYear(startDate)), Integer.parseInt(DateUtils.getMonth(startDate)));
		} else {
			// 默认显示当前年月
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH starts at 0, so one is added to get the 1-12 month that initDate
			// takes.
			int month = calendar.get(Calendar.MONTH) + 1;
			datePicker.initDate(year, month);
		}
		datePicker.setFestivalDisplay(false);//不显示节日
		datePicker.setDeferredDisplay(false);
		datePicker.setHolidayDisplay(false);//不显示节假日
		datePicker.setTodayDisplay(false);//不显示今日

		if (multiple) {
			//多日期选择模式
			datePicker.setMode(cn.aigestudio.datepicker.b.a_2.MULTIPLE);
			//限定选择最多2个
			datePicker.setMaxSelectNumber(2);
			hintView.setVisibility(View.VISIBLE);
			datePicker.setDPDecor(new cn.aigestudio.datepicker.a.b.a_2() {
				@Override
				public void f(Canvas canvas, Rect rect, Paint paint, String date) {
					List<String> dateList = datePicker.getDateSelected();
					Collections.sort(dateList, dateComparator);
					if (dateList.size() == 2) {

						paint.setStyle(Paint.Style.FILL);
						paint.setTextSize(30);
						Paint.FontMetrics fm = paint.getFontMetrics();
						float distance = fm.descent - fm.ascent;

						if (date.equals(dateList.get(0))) {
							paint.setColor(decor.c());
							canvas.drawText("开始时间", rect.centerX(), rect.bottom + distance / 2, paint);
							float radius = 0.8f * rect.width() / 2f;
							canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
						} else if (date.equals(dateList.get(1))) {
							paint.setColor(decor.k());
							canvas.drawText("结束时间", rect.centerX(), rect.bottom + distance / 2, paint);
							float radius = 0.8f * rect.width() / 2f;
							canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
						}
					}
				}
			});
			datePicker.setOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
				@Override
				public void onDateSelected(List<String> selects) {
					cn.aigestudio.datepicker.a.a.a_2.a().a(selects);
				}
			});
		} else {
			//单日期选择模式
			datePicker.setMode(cn.aigestudio.datepicker.b.a_2.SINGLE);
			datePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
				@Override
				public void onDatePicked(String date) {
					// Clicks are turned off before the result is set and the activity finishes, so
					// further taps are ignored.
					datePicker.setClickable(false);
					returnDate(date);
				}
			});

		}

	}

	void cancel() {
		finish();
	}

	void confirm() {
		// Sorted with dateComparator so the earlier date comes first in the returned list.
		ArrayList<String> dateList = (ArrayList<String>) datePicker.getDateSelected();
		Collections.sort(dateList, dateComparator);
		returnDates(dateList);
	}

	void showNextMonth() {
		datePicker.nextMonth();
	}

	void showPreviousMonth() {
		datePicker.lastMonth();
	}

	void returnDate(String data) {
		// The result is put on the launching intent, so its original extras come back along with
		// the date.
		Intent intent = this.getIntent();
		intent.putExtra("Date", data);
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	void returnDates(ArrayList<String> dates) {
		Intent intent = this.getIntent();
		StringDataBean stringDataBean = new StringDataBean(dates);
		Gson gson = new Gson();
		// The sorted dates are wrapped in StringDataBean and sent as Gson JSON under the
		// "StringDataBean" key.
		String json = gson.toJson(stringDataBean);
		intent.putExtra("StringDataBean", json);
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

}
