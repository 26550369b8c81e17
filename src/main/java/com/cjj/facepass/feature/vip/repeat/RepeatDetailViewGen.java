/*
 * Builds a RepeatDetailView from the facepass_repeatdetailholder1 layout and binds its four child
 * views by id. build creates the view and calls onFinishInflate itself. That call inflates the
 * layout once and tells the private notifier, which calls back onViewChanged to fill the fields
 * and then afterBind. The constructor registers this view with that notifier by swapping it in as
 * the current one and restoring the previous one at once.
 */
package com.cjj.facepass.feature.vip.repeat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.vip.base.FPStarImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RepeatDetailViewGen extends RepeatDetailView
		implements
			HasViews, OnViewChangedListener {
	/**
	 * Stops a second onFinishInflate call from inflating the layout and binding the views again.
	 */
	private boolean viewInflated = false;
	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	public RepeatDetailViewGen(Context context) {
		super(context);
		init();
	}

	public static RepeatDetailView build(Context context) {
		RepeatDetailViewGen view = new RepeatDetailViewGen(context);
		view.onFinishInflate();
		return view;
	}

	private void init() {
		// The notifier is swapped in only for the registration call and then restored, so other
		// views built at the same time keep their own notifier.
		final OnViewChangedNotifier notifier = OnViewChangedNotifier.replaceNotifier(injector);
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		OnViewChangedNotifier.replaceNotifier(notifier);
	}

	@Override
	public void onViewChanged(HasViews listener) {
		// The casts assume the layout ids point to these exact widget types; any other type throws
		// ClassCastException here.
		this.headImage = (FPStarImageView) listener.internalFindViewById(R.id.jkivHead);
		this.timeText = (TextView) listener.internalFindViewById(R.id.tvTime);
		this.addressText = (TextView) listener.internalFindViewById(R.id.tvAddress);
		this.deleteView = (TextView) listener.internalFindViewById(R.id.tvDelete);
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
			inflate(getContext(), R.layout.facepass_repeatdetailholder1, this);
			injector.notifyViewChanged((HasViews) this);
		}
		super.onFinishInflate();
	}
}
