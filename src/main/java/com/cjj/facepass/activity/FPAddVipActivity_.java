/*
 * Binds FPAddVipActivity to its layout and routes view events and activity results into it.
 * onCreate makes this object's notifier current, registers itself as listener, runs the parent
 * onCreate so saved state is read, then puts the previous notifier back and sets the layout.
 * Setting the layout fires onViewChanged, which looks up every view, attaches click listeners and
 * finally calls initView. As a result, initView always sees bound views and restored fields.
 */
package com.cjj.facepass.activity;

import android.os.Build;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKViewSwitcher;

public final class FPAddVipActivity_
extends FPAddVipActivity
implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

	private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		// The notifier is swapped in only around super.onCreate, so the registration below
		// attaches to this instance's notifier and not to another activity's.
		org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		injectDependencies(savedInstanceState);
		super.onCreate(savedInstanceState);
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Comes after super.onCreate so that fields restored from the saved bundle are already in
		// place when onViewChanged calls initView.
		setContentView(R.layout.facepass_addvipactivity);
	}
	
	private void injectDependencies(android.os.Bundle savedInstanceState) {
		org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Codes 1 and 2 are the ones the parent uses when it opens the type dialog and the
			// photo dialog.
			case 1:
				this.onVipTypeSelected(resultCode, data);
				break;
			case 2:
				this.onPhotoChosen(resultCode, data);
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
		tvType = ((TextView) hasViews.internalFindViewById(R.id.tvType));
		jketName = ((JKEditText) hasViews.internalFindViewById(R.id.jketName));
		vlManager = ((LinearLayout) hasViews.internalFindViewById(R.id.vlManager));
		vlName = ((LinearLayout) hasViews.internalFindViewById(R.id.vlName));
		vlPhone = ((LinearLayout) hasViews.internalFindViewById(R.id.vlPhone));
		jketPhone = ((JKEditText) hasViews.internalFindViewById(R.id.jketPhone));
		jkvsChange = ((JKViewSwitcher) hasViews.internalFindViewById(R.id.jkvsChange));
		jkivHead = ((JKImageView) hasViews.internalFindViewById(R.id.jkivHead));
		vlType = ((LinearLayout) hasViews.internalFindViewById(R.id.vlType));
		jketManager = ((JKEditText) hasViews.internalFindViewById(R.id.jketManager));
		// A view that the layout lacks comes back null and simply gets no listener.
		if (vlType != null) {
			vlType.setOnClickListener(new AddVipTypeClickListener(this));
		}
		if (jkivHead != null) {
			jkivHead.setOnClickListener(new AddVipHeadClickListener(this));
		}
		// The head frame and the head image each get their own listener, so a tap on either one is
		// handled.
		if (hasViews.internalFindViewById(R.id.vHead) != null) {
			hasViews.internalFindViewById(R.id.vHead).setOnClickListener(new AddVipHeadFrameClickListener(this));
		}
		if (hasViews.internalFindViewById(R.id.jkivBack) != null) {
			hasViews.internalFindViewById(R.id.jkivBack).setOnClickListener(new AddVipBackClickListener(this));
		}
		if (hasViews.internalFindViewById(R.id.tvRegister) != null) {
			hasViews.internalFindViewById(R.id.tvRegister).setOnClickListener(new AddVipRegisterClickListener(this));
		}
		// Runs last so the key and focus listeners it sets land on views that were already found
		// above.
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
		// Every setContentView overload notifies, so whichever form is used, the views are bound
		// again and initView runs again.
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
