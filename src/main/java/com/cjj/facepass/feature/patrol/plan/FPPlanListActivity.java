/*
 * Shows patrol plans in a paged, pull-to-refresh list under a month calendar, filtered to the day
 * picked on the calendar. Picking a date or resuming the screen calls beginRefresh, whose listener
 * resets page to 1 and calls loadPlans. The loadPlans callback replaces or extends the shared
 * plans list read by the adapter. selectedDate holds the chosen day, is empty until one is picked,
 * and becomes the start and end time of each request.
 */
package com.cjj.facepass.feature.patrol.plan;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.aigestudio.datepicker.views.DatePicker;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.feature.patrol.bean.FPPlanItemData1;
import com.cjj.facepass.util.DateUtils;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class FPPlanListActivity extends FPBaseActivity
{
	FPPushListView	planList;
	PlanListAdapter	adapter;
	TextView	titleText;
	DatePicker	datePicker;
	/**
	 * Kept as a field because the date decoration reads its paint colour from this object.
	 */
	private cn.aigestudio.datepicker.a.d.d	datePickerStyle;

	String selectedDate = "";
	private int	page = 1;
	
	void initList()
	{
		planList.setRefreshListener(new RefreshListener()
		{
			@Override
			public void onRefresh()
			{
				page = 1;
				loadPlans(0);
			}

			@Override
			public void onLoadMore()
			{
				page++;
				loadPlans(1);
			}
		});
		adapter = new PlanListAdapter(this, plans);
		planList.setAdapter(adapter);
		initCalendar();
	}

	ArrayList<FPPlanItemData1>	plans	= new ArrayList<FPPlanItemData1>();

	/**
	 * Mode 0 reloads from page 1 and replaces plans. Mode 1 appends the page that onLoadMore has
	 * already advanced.
	 */
	private void loadPlans(final int mode)
	{
		// With a date chosen, the request spans that whole day, from 00:00:00 to 23:59:59. With
		// none, both bounds are sent empty.
		ApiRequestFactory.buildPatrolShopListRequest(new RequestCallback()
		{
			@Override
			public void onFailure(int errorCode)
			{
				ToastUtils2.showToast("网络异常",1);
				// Roll back the load-more increment so a retry asks for the same page.
				if (mode == 1)
					page--;
				if (planList != null)
				{
					if (mode == 0)
						planList.setHeaderRefreshComplete(false, true);
					else if (mode == 1)
						planList.setFooterRefreshComplete(false, true);
				}
			}

			@Override
			public void onSuccess(Map<String, String> headers, String response, byte[] data)
			{
				ArrayList<FPPlanItemData1> tempPlans = new ArrayList<FPPlanItemData1>();
				String errorMsg = ResponseParser.parsePatrolPlanList(response, tempPlans);
				if (errorMsg.equals(""))
				{
					if (mode == 0)
						plans.clear();
					plans.addAll(tempPlans);
					if (planList != null)
					{
						if (mode == 0)
							planList.setHeaderRefreshComplete(false, true);
						else if (mode == 1)
							planList.setFooterRefreshComplete(false, true);

						// an empty page ends paging
						if (tempPlans.size() == 0)
						{
							planList.setFooterEnabled(false, 0);
							planList.setFooterEnabled(false, 1);
						}
						else
							planList.setFooterEnabled(true, 1);
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					ToastUtils2.showToast(errorMsg,1);
					// A server-reported error also rolls back the page for load-more.
					if (mode == 1)
						page--;
					if (planList != null)
						if (mode == 0)
							planList.setHeaderRefreshComplete(false, true);
						else if (mode == 1)
							planList.setFooterRefreshComplete(false, true);
				}
			}
		}, UserSession.getInstance().getUserName(),
				UserSession.getInstance().getPassword(),
				UserSession.getInstance().getAreaCode(),
				"" + page,
				TextUtils.isEmpty(selectedDate) ? "" : (selectedDate + " 00:00:00"),
				TextUtils.isEmpty(selectedDate) ? "" : (selectedDate + " 23:59:59"));
	}

	void showPreviousMonth()
	{
		datePicker.lastMonth();
	}

	void showNextMonth()
	{
		datePicker.nextMonth();
	}

	/**
	 * Called from initList. With a date chosen it opens on that date's month and marks the day;
	 * otherwise it opens on the current month.
	 */
	void initCalendar()
	{
		if (!selectedDate.equals(""))
		{
			List<String> dates = new ArrayList<String>();
			// replace strips every "-0", so "-03-05" becomes "-3-5", the form without leading
			// zeros.
			dates.add(selectedDate.replace("-0", "-"));
			cn.aigestudio.datepicker.a.a.a_2.a().a(dates);
			// mark the selected date with a filled circle
			datePicker.setDPDecor(new cn.aigestudio.datepicker.a.b.a_2(){

				@Override
				public void f(Canvas canvas, Rect rect, Paint paint,
						String text) {
					// Each cell's text is normalized before comparing, so only the cell matching
					// selectedDate gets a circle whose radius is half the cell width.
					if (DateUtils.normalizeDate(text).equals(selectedDate)) {
						paint.setColor(datePickerStyle.e());
						canvas.drawCircle(rect.centerX(),
								rect.centerY(), rect.width() / 2.0F,
								paint);
		        	 }
					
				}});
			datePicker.initDate(
					Integer.parseInt(DateUtils.getYear(selectedDate)),
					Integer.parseInt(DateUtils.getMonth(selectedDate)));
		}
		else
		{
			Calendar  calendar = Calendar.getInstance();
			// Calendar.MONTH counts from 0, so adding 1 gives the 1-based month; for example, 2
			// becomes 3.
			datePicker.initDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1);
		}

		datePicker.setFestivalDisplay(false);
		datePicker.setDeferredDisplay(false);
		datePicker.setHolidayDisplay(false);
		datePicker.setTodayDisplay(false);
		datePicker.setCanMoveVER(false);
		datePicker.setUseAnimate(false);
		datePicker.setMode(cn.aigestudio.datepicker.b.a_2.SINGLE);
		datePicker.setOnDatePickedListener(new DatePicker.OnDatePickedListener()
				{
					@Override
					public void onDatePicked(String strDate)
					{
						// Storing the normalized date and then refreshing reloads page 1 filtered
						// to that day.
						selectedDate = DateUtils.normalizeDate(strDate);
						planList.beginRefresh();

					}
				});

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		datePickerStyle = new DatePickerStyle(this);
		cn.aigestudio.datepicker.a.d.c_2.a().a(datePickerStyle);
		cn.aigestudio.datepicker.a.c.b_2.a().a(new DatePickerOptions());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Reloads each time the screen returns to the front, so a plan added or edited in
		// FPPlanAddActivity_ shows up. planList was bound during the subclass's onCreate.
		planList.beginRefresh();
	}

	void openAddPlan()
	{
		startActivityIfAllowed(new Intent(this, FPPlanAddActivity_.class));
	}
	
	void goBack()
	{
		finish();
	}
}
