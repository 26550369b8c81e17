/*
 * Subclass of FPHikVideoActivity that binds the layout's views to superclass fields and routes
 * taps and activity results to superclass methods. onCreate installs this instance's notifier
 * while init_ registers this activity as its listener and reads the "DeviceInfo" extra. It then
 * restores the previous notifier and sets the layout. Each setContentView overload fires the
 * notifier, which runs onViewChanged. onViewChanged finds the views, attaches click listeners to
 * those that exist, and calls initViews last. onActivityResult first lets the superclass handle a
 * result, then dispatches request codes 1, 2, 4 and 5 to their handlers.
 */
package com.cjj.facepass.feature.patrol.patrol;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.hdl.ruler.RulerView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPHikVideoActivity_
	extends FPHikVideoActivity
	implements HasViews, OnViewChangedListener
{

	/**
	 * Per-instance notifier: init_ registers this activity on it, and each setContentView overload
	 * fires it so that onViewChanged binds the views.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// replaceNotifier makes this instance's notifier the current one and returns the old one,
		// so the registration in init_ lands here; the old notifier is put back before the layout
		// is set.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// init_ runs before super.onCreate, so deviceJson is already read when the superclass
		// onCreate executes.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Goes through the int overload below, which fires the notifier and so reaches
		// onViewChanged and, at its end, initViews.
		setContentView(R.layout.facepass_activity_hik_video);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		readDeviceInfo();
	}

	// Copies the "DeviceInfo" extra of the current intent, if present
	private void readDeviceInfo() {
		Bundle extras = getIntent().getExtras();
		// Without the key, deviceJson keeps its previous value rather than being cleared.
		if (extras != null && extras.containsKey("DeviceInfo")) {
			deviceJson = extras.getString("DeviceInfo");
		}
	}

	/**
	 * Each overload notifies only after the superclass has installed the content, so the lookups
	 * in onViewChanged can find the new views.
	 */
	@Override
	public void setContentView(int layoutResID) {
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
		// internalFindViewById yields null for an id the layout lacks, which leaves that field
		// null; a view of a type other than the cast would throw ClassCastException.
		dateTabs = ((TabLayout) hasViews.internalFindViewById(R.id.tabDate));
		ruler = ((RulerView) hasViews.internalFindViewById(R.id.rulerView));
		deviceNameText = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
		tipText = ((TextView) hasViews.internalFindViewById(R.id.tvState));
		timeText = ((TextView) hasViews.internalFindViewById(R.id.tvLive));
		playButton = ((ImageView) hasViews.internalFindViewById(R.id.ivLive));
		videoView = ((TextureView) hasViews.internalFindViewById(R.id.textureView));
		photoList = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
		templateNameText = ((TextView) hasViews.internalFindViewById(R.id.tvTemplate));
		personNameText = ((TextView) hasViews.internalFindViewById(R.id.tvPerson));
		bottomBar = ((LinearLayout) hasViews.internalFindViewById(R.id.llPatrolContent));
		actionButton = ((Button) hasViews.internalFindViewById(R.id.btn_capture));
		// These views are needed only for their click handlers, so they stay local.
		View view_tvSubmit = hasViews.internalFindViewById(R.id.tvSubmit);
		View view_llType = hasViews.internalFindViewById(R.id.llType);
		View view_llSelectPerson = hasViews.internalFindViewById(R.id.llSelectPerson);
		View view_btn_setting = hasViews.internalFindViewById(R.id.btn_setting);
		View view_btn_listen = hasViews.internalFindViewById(R.id.btn_listen);
		View view_btn_talk = hasViews.internalFindViewById(R.id.btn_talk);
		View view_rlTitle = hasViews.internalFindViewById(R.id.rlTitle);
		View view_layoutVideo = hasViews.internalFindViewById(R.id.layoutVideo);
		// Each listener is attached only when its view was found, so a layout missing one of these
		// ids still binds the rest.
		if (view_tvSubmit!= null) {
			view_tvSubmit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					submitInspection();
				}

			}
			);
		}
		if (view_llType!= null) {
			view_llType.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					openTemplateSelect();
				}

			}
			);
		}
		if (view_llSelectPerson!= null) {
			view_llSelectPerson.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					openPersonSelect();
				}

			}
			);
		}
		if (view_btn_setting!= null) {
			view_btn_setting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					onEmptyAction();
				}

			}
			);
		}
		// timeText is the tvLive view, and tapping it calls switchToLive.
		if (timeText!= null) {
			timeText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					switchToLive();
				}

			}
			);
		}
		if (view_btn_listen!= null) {
			view_btn_listen.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					onSoundClick();
				}

			}
			);
		}
		if (view_btn_talk!= null) {
			view_btn_talk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					onVoiceClick();
				}

			}
			);
		}
		if (view_rlTitle!= null) {
			view_rlTitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					onBackClick();
				}

			}
			);
		}
		if (view_layoutVideo!= null) {
			view_layoutVideo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					toggleControlsVisibility();
				}

			}
			);
		}
		if (playButton!= null) {
			playButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					onPlayClick();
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
		// initViews runs after every field above is assigned and every listener is attached.
		initViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass sees the result first. The request code then picks the handler: for
		// example, code 5 goes to onPhotoEditResult. Any code other than 1, 2, 4 or 5 does nothing
		// more.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case  4 :
				onRestartResult(resultCode, data);
				break;
			case  5 :
				onPhotoEditResult(resultCode, data);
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

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Plain Activity.findViewById, which returns null when the id is absent.
		return findViewById(id);
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Keeps deviceJson in step with a replacing intent.
		readDeviceInfo();
	}

}
