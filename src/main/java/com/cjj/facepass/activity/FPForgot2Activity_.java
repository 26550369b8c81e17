/*
 * Binds FPForgot2Activity to its layout, fills the account field from the launching intent and
 * defers the keyboard call by posting it to the main thread. Intent extras are read before the
 * parent onCreate runs, and again whenever setIntent replaces the intent. Setting the layout fires
 * onViewChanged, which binds the two password fields, attaches the submit and back listeners and
 * then calls setupListeners.
 */
package com.cjj.facepass.activity;

import android.view.KeyEvent;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;

import org.androidannotations.api.SdkVersionHelper;

public final class FPForgot2Activity_
extends FPForgot2Activity
implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

	private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
	/**
	 * Bound to the main looper so that posted work runs on the UI thread, whichever thread posts
	 * it.
	 */
	private android.os.Handler handler_ = new android.os.Handler(android.os.Looper.getMainLooper());

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		injectDependencies(savedInstanceState);
		super.onCreate(savedInstanceState);
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.facepass_forgot2activity);
	}
	
	private void injectDependencies(android.os.Bundle savedInstanceState) {
		org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
		// Read here, before super.onCreate, so that account is set before any view code runs.
		readIntentArgs();
	}

	// lets the delayed runnable run the superclass implementation
	static void callSuperOpenKeyboard(FPForgot2Activity_ activity) {
		activity.superOpenKeyboard();
	}

	private void readIntentArgs() {
		android.os.Bundle args_ = getIntent().getExtras();
		if (args_!= null) {
			// When the extra is absent, account keeps its current value, which is null at first.
			if (args_.containsKey("Account")) {
				account = args_.getString("Account");
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends android.view.View> T internalFindViewById(int id) {
		return ((T) this.findViewById(id));
	}

	@Override
	public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
		jketNewpwdAgain = ((JKEditText) hasViews.internalFindViewById(R.id.jketNewpwdAgain));
		jketNewpwd = ((JKEditText) hasViews.internalFindViewById(R.id.jketNewpwd));
		if (hasViews.internalFindViewById(R.id.tvSubmit) != null) {
			hasViews.internalFindViewById(R.id.tvSubmit).setOnClickListener(new Forgot2SubmitClickListener(this));
		}
		if (hasViews.internalFindViewById(R.id.jkivBack) != null) {
			hasViews.internalFindViewById(R.id.jkivBack).setOnClickListener(new Forgot2BackClickListener(this));
		}
		setupListeners();
	}

	@Override
	public void openKeyboard() {
		// Posting with a 1 ms delay defers the keyboard request until the current focus change has
		// been handled. The runnable then reaches the parent version through
		// callSuperOpenKeyboard.
		handler_.postDelayed(new Forgot2OpenKeyboardRunnable(this), 1L);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// API levels below 5 do not call onBackPressed themselves
		if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setIntent(android.content.Intent newIntent) {
		super.setIntent(newIntent);
		// Keeps account in step with the newest intent.
		readIntentArgs();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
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

	private void superOpenKeyboard() {
		// Runs the parent's keyboard call directly; calling openKeyboard here would only post
		// again.
		super.openKeyboard();
	}

}
