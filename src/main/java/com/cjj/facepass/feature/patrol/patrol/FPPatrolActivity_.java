/*
 * Subclass of FPPatrolActivity that binds the patrol video layout to superclass fields and routes
 * taps and activity results to superclass methods. onCreate installs this instance's notifier
 * while init_ registers this activity and reads the "DeviceInfo" extra. It then restores the
 * previous notifier and sets the layout. The setContentView overloads fire the notifier, which
 * runs onViewChanged. onViewChanged attaches listeners to the views it finds and calls initPage
 * last. stopIfPlaying is overridden so that the superclass body runs later on the UI thread.
 * onActivityResult dispatches request codes 1, 2, 4 and 5 after the superclass has handled the
 * result.
 */
package com.cjj.facepass.feature.patrol.patrol;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.hdl.ruler.RulerView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPPatrolActivity_
	extends FPPatrolActivity
	implements HasViews, OnViewChangedListener
{

	/**
	 * Per-instance notifier that holds this activity as a listener and is fired by every
	 * setContentView overload.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier returns the old notifier, which is reinstated once super.onCreate
		// returns.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// deviceJson is read before the superclass onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Runs the int overload below, which binds the views through onViewChanged.
		setContentView(R.layout.facepass_activity_patrol_video);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		readDeviceInfo();
	}

	// Copies the "DeviceInfo" extra of the current intent, if present
	private void readDeviceInfo() {
		Bundle extras = getIntent().getExtras();
		// A missing key leaves deviceJson unchanged.
		if (extras != null && extras.containsKey("DeviceInfo")) {
			deviceJson = extras.getString("DeviceInfo");
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// The notifier fires only after the superclass has installed the content, so the lookups
		// can succeed.
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A missing id leaves its field null; a view of another type would fail the cast.
		tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabDate));
		rulerView = ((RulerView) hasViews.internalFindViewById(R.id.rulerView));
		nodeNameText = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
		statusText = ((TextView) hasViews.internalFindViewById(R.id.tvState));
		// tipText is the tvLive view, and tapping it calls liveButton.
		tipText = ((TextView) hasViews.internalFindViewById(R.id.tvLive));
		playToggle = ((ImageView) hasViews.internalFindViewById(R.id.ivLive));
		// videoLayout is kept as a field, and tapping it calls toggleControls.
		videoLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutVideo));
		photoList = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
		templateNameText = ((TextView) hasViews.internalFindViewById(R.id.tvTemplate));
		personNameText = ((TextView) hasViews.internalFindViewById(R.id.tvPerson));
		bottomBar = ((LinearLayout) hasViews.internalFindViewById(R.id.llPatrolContent));
		actionButton = ((Button) hasViews.internalFindViewById(R.id.btn_capture));
		View view_tvSubmit = hasViews.internalFindViewById(R.id.tvSubmit);
		View view_llType = hasViews.internalFindViewById(R.id.llType);
		View view_llSelectPerson = hasViews.internalFindViewById(R.id.llSelectPerson);
		View view_btn_setting = hasViews.internalFindViewById(R.id.btn_setting);
		View view_btn_listen = hasViews.internalFindViewById(R.id.btn_listen);
		View view_rlTitle = hasViews.internalFindViewById(R.id.rlTitle);
		// Listeners are attached only to views that exist.
		if (view_tvSubmit!= null) {
			view_tvSubmit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					actionButton();
				}

			}
			);
		}
		if (view_llType!= null) {
			view_llType.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					templateButton();
				}

			}
			);
		}
		if (view_llSelectPerson!= null) {
			view_llSelectPerson.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					personButton();
				}

			}
			);
		}
		if (view_btn_setting!= null) {
			view_btn_setting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					settingButton();
				}

			}
			);
		}
		if (tipText!= null) {
			tipText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					liveButton();
				}

			}
			);
		}
		if (view_btn_listen!= null) {
			view_btn_listen.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					audioButton();
				}

			}
			);
		}
		if (view_rlTitle!= null) {
			view_rlTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					exitPage();
				}

			}
			);
		}
		if (videoLayout!= null) {
			videoLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					toggleControls();
				}

			}
			);
		}
		if (playToggle!= null) {
			playToggle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					playToggle();
				}

			}
			);
		}
		if (actionButton!= null) {
			actionButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					capturePhoto();
				}

			}
			);
		}
		// initPage runs after all fields and listeners are set.
		initPage();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Plain Activity.findViewById, which returns null for an absent id.
		return findViewById(id);
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Keeps deviceJson aligned with a replacing intent.
		readDeviceInfo();
	}

	// Runs the superclass implementation on the UI thread after a 1 s delay
	@Override
	void stopIfPlaying() {
		UiThreadExecutor.runTask("", new Runnable() {

			@Override
			public void run() {
				// The qualified super call runs FPPatrolActivity's body rather than this override,
				// so the task does not reschedule itself.
				FPPatrolActivity_.super.stopIfPlaying();
			}

		}, 1000L);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass handles the result first. Code 4 then goes to onSettingsResult and code 5
		// to onPhotoResult; any other code apart from 1 and 2 does nothing more.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case  4 :
				onSettingsResult(resultCode, data);
				break;
			case  5 :
				onPhotoResult(resultCode, data);
				break;
			case  1 :
				onTemplateResult(resultCode, data);
				break;
			case  2 :
				onPersonResult(resultCode, data);
				break;
			default:
				break;
		}
	}

}
