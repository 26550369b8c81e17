/*
 * Subclass that binds the plan list layout to FPPlanListActivity. onCreate runs the base onCreate
 * with this helper installed, so the picker style is set up first, then sets the layout. The
 * notifyViewChanged call in each setContentView overload leads to onViewChanged. That method finds
 * the list, title and calendar, wires the back, add and month buttons, and starts the list.
 */
package com.cjj.facepass.feature.patrol.plan;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.aigestudio.datepicker.views.DatePicker;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPPlanListActivity_ extends FPPlanListActivity implements
		HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier helper = new OnViewChangedNotifier();
	
	private void injectFields(Bundle savedInstanceState)
	{
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The helper is swapped in only around the base onCreate, so injectFields registers this
		// activity with it. The previous notifier is restored afterwards.
		OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
		injectFields(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHelper);
		setContentView(R.layout.facepass_planlist_activity);
	}

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		helper.notifyViewChanged(this);
	}

	public void setContentView(View view) {
		super.setContentView(view);
		helper.notifyViewChanged(this);
	}

	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		helper.notifyViewChanged(this);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked, and the caller's target type decides what comes back.
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews window)
	{
		planList = (FPPushListView) window.internalFindViewById(R.id.lvplan);
		titleText = (TextView) window.internalFindViewById(R.id.tvTitle);
		datePicker = (DatePicker) window.internalFindViewById(R.id.datePicker);
		View titleLayout = window.internalFindViewById(R.id.rlTitle);
		View addButton = window.internalFindViewById(R.id.jkivAdd);
		View upperButton = window.internalFindViewById(R.id.ivUpper);
		View nextButton = window.internalFindViewById(R.id.ivNext);

		// Each button is wired only if the layout has it, and the title area acts as back.
		if (titleLayout != null)
			titleLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					goBack();
				}

			});

		if (addButton != null)
			addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					openAddPlan();
				}

			});

		if (upperButton != null)
			upperButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					showPreviousMonth();
				}

			});

		if (nextButton != null)
			nextButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					showNextMonth();
				}

			});

		// Last, because initList uses planList and, through initCalendar, datePicker.
		initList();
	}
}
