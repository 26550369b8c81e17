/*
 * Attaches FPDeviceListActivity to its layout and wires the list, add and back views to it.
 * onCreate registers this object for view-change notice around the parent onCreate and then sets
 * the layout, which triggers onViewChanged. That binds the list and add button, attaches listeners
 * and calls initView, which starts the first page load. Activity results come back through the
 * switch below, keyed by the parent's request codes.
 */
package com.cjj.facepass.activity;

import android.os.Build;
import android.view.KeyEvent;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;
import com.dalbeto.control.JKImageView;

public final class FPDeviceListActivity_
extends FPDeviceListActivity
implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

	private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		// Only this instance's notifier is current while the parent onCreate runs, and the
		// previous one is put back afterwards.
		org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		injectDependencies(savedInstanceState);
		super.onCreate(savedInstanceState);
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.facepass_devicelistactivity);
	}
	
	private void injectDependencies(android.os.Bundle savedInstanceState) {
		org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 1 is the add request and 2 the edit request; both reload the list when the result is
			// RESULT_OK.
			case 1:
				this.onAddResult(resultCode, data);
				break;
			case 2:
				this.onEditResult(resultCode, data);
				break;
			default:
				break;
		}
	}

	@Override
	public <T extends android.view.View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	@Override
	public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
		fpplvList = ((FPPushListView) hasViews.internalFindViewById(R.id.fpplvList));
		jkivAdd = ((JKImageView) hasViews.internalFindViewById(R.id.jkivAdd));
		// Listeners are attached only to views the layout actually contains.
		if (jkivAdd != null) {
			jkivAdd.setOnClickListener(new DeviceListAddClickListener(this));
		}
		if (hasViews.internalFindViewById(R.id.jkivBack) != null) {
			hasViews.internalFindViewById(R.id.jkivBack).setOnClickListener(new DeviceListBackClickListener(this));
		}
		if (fpplvList != null) {
			fpplvList.setOnItemClickListener(new DeviceListItemClickListener(this));
		}
		// initView runs last, after the list and add button are bound, because it sets the adapter
		// on the list and may show the add button.
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// API levels below 5 do not call onBackPressed themselves
		if ((Build.VERSION.SDK_INT < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every overload runs the binding again, so replacing the layout also calls initView and
		// starts another page-0 load.
		onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
	}

	@Override
	public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
	}

	@Override
	public void setContentView(android.view.View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
	}

}
