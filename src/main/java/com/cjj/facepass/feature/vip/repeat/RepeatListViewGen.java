/*
 * Builds a RepeatListView from the facepass_repeatlistholder1 layout and binds its six child views
 * by id. build constructs the view and calls onFinishInflate at once. That call inflates the
 * layout a single time and notifies the private notifier, which calls onViewChanged to assign the
 * fields and then afterBind. The constructor registers the view by briefly making its own notifier
 * the current one.
 */
package com.cjj.facepass.feature.vip.repeat;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.vip.base.FPStarImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RepeatListViewGen extends RepeatListView
		implements
			HasViews, OnViewChangedListener {
	/**
	 * Set on the first onFinishInflate so any later call skips inflating and binding.
	 */
	private boolean viewInflated = false;
	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	public RepeatListViewGen(Context context) {
		super(context);
		init();
	}

	public static RepeatListView build(Context context) {
		RepeatListViewGen view = new RepeatListViewGen(context);
		view.onFinishInflate();
		return view;
	}

	private void init() {
		// Registration goes to whichever notifier is current, so this one is made current for that
		// call and the previous one is restored straight after.
		final OnViewChangedNotifier notifier = OnViewChangedNotifier.replaceNotifier(injector);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		OnViewChangedNotifier.replaceNotifier(notifier);
	}

	@Override
	public void onViewChanged(HasViews listener) {
		this.timesText = (TextView) listener.internalFindViewById(R.id.tvTimes);
		this.detailText = (TextView) listener.internalFindViewById(R.id.tvDetail);
		this.addressText = (TextView) listener.internalFindViewById(R.id.tvAddress);
		this.registerText = (TextView) listener.internalFindViewById(R.id.tvRegist);
		this.repeatImage = (FPStarImageView) listener.internalFindViewById(R.id.jkivRepeat);
		this.detailLayout = (LinearLayout) listener.internalFindViewById(R.id.llDetail);
		// afterBind runs only after all six fields are set, so it may read any of them.
		afterBind();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onFinishInflate() {
		if (!viewInflated) {
			viewInflated = true;
			inflate(getContext(), R.layout.facepass_repeatlistholder1, this);
			injector.notifyViewChanged((HasViews) this);
		}
		super.onFinishInflate();
	}
}
