/*
 * Connects FPImageTagActivity to the facepass_addtag_activity layout. onCreate first reads the
 * intent extras into the parent's fields, then sets the layout. Setting the layout calls
 * onViewChanged, which binds the views, attaches the image, submit and title click handlers, and
 * then calls setupViews. Extras are injected before super.onCreate. The notifier is current only
 * during registration and is restored before the layout is set. Results with request code 1 go to
 * handleDialogResult.
 */
package com.cjj.facepass.feature.vip.vip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPProgressImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPImageTagActivity_ extends FPImageTagActivity
		implements
			HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

	private void initInjection(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
		injectExtras();
	}

	/**
	 * Each field is overwritten only when its key is present, so missing keys keep the parent's
	 * defaults, such as noRequest false and position -1.
	 */
	private void injectExtras() {
		final Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey("VipId"))
				this.vipId = extras_.getString("VipId");
			if (extras_.containsKey("ImageTag"))
				this.imageTagJson = extras_.getString("ImageTag");
			if (extras_.containsKey("NoRequest"))
				this.noRequest = extras_.getBoolean("NoRequest");
			if (extras_.containsKey("Position"))
				this.position = extras_.getInt("Position");
			if (extras_.containsKey("ImageInfo"))
				this.imageInfoJson = extras_.getString("ImageInfo");
		}
	}

	@Override
	public void onViewChanged(HasViews listener) {
		this.titleText = (TextView) listener.internalFindViewById(R.id.tvTitle);
		this.submitText = (TextView) listener.internalFindViewById(R.id.tvSubmit);
		this.messageText = (TextView) listener.internalFindViewById(R.id.tvMessage);
		this.addImageView = (FPProgressImageView) listener
				.internalFindViewById(R.id.jkAddImage);
		this.tagList = (RecyclerView) listener.internalFindViewById(R.id.rlvTag);
		final View view_rlTitle = (View) listener.internalFindViewById(R.id.rlTitle);
		// Each handler is attached only if the layout holds that view; a missing id leaves it
		// without a handler.
		if (addImageView != null) {
			addImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FPImageTagActivity_.this.showPickDialog();
				}
			});
		}
		if (submitText != null) {
			submitText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FPImageTagActivity_.this.submit();
				}
			});
		}
		// Tapping the title area closes the screen.
		if (view_rlTitle != null) {
			view_rlTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FPImageTagActivity_.this.closeActivity();
				}
			});
		}
		// setupViews runs only after every view field is assigned, because it reads them.
		setupViews();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// 1 equals the parent's pickRequestCode used for the select dialog.
			case 1 :
				handleDialogResult(resultCode, data);
				break;
			default :
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(injector);
		// Extras must be in place before super.onCreate and setContentView, because setupViews
		// reads noRequest and the JSON fields.
		initInjection(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		setContentView(R.layout.facepass_addtag_activity);
	}

	/**
	 * Each setContentView variant binds the views again and so runs setupViews again.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injector.notifyViewChanged((HasViews) this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injector.notifyViewChanged((HasViews) this);
	}

	@Override
	public void setContentView(View view,
			ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injector.notifyViewChanged((HasViews) this);
	}

	/**
	 * A new intent reads the extras into the fields again but does not rerun setupViews.
	 */
	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras();
	}
}
