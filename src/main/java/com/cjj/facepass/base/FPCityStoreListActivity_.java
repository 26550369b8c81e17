/*
 * Subclass that fills the parent's fields from the launch intent, inflates the store list layout
 * and binds its views, then calls initViews. onCreate registers this object with its own notifier
 * and loads the extras before super.onCreate, then restores the previous notifier. The later
 * setContentView notifies the helper, which calls onViewChanged, so the extras are set before
 * initViews reads type and showAll.
 */
package com.cjj.facepass.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPCityStoreListActivity_ extends FPCityStoreListActivity implements HasViews, OnViewChangedListener {
	private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// helper has to be the current notifier during registration, so onViewChanged attaches to
		// this activity's helper only.
		OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(helper);
		initFromBundle(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousHelper);
		setContentView(R.layout.facepass_citystorelistactivity);
	}

	private void initFromBundle(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		loadExtras();
	}

	/**
	 * Each key is read only when present; a missing extra leaves the parent's default for that
	 * field.
	 */
	private void loadExtras() {
		Bundle args = getIntent().getExtras();

		if (args != null) {
			if (args.containsKey("Type")) {
				type = args.getInt("Type");
			}
			if (args.containsKey("AreaCode")) {
				areaCode = args.getString("AreaCode");
			}
			if (args.containsKey("ShowAll")) {
				showAll = args.getBoolean("ShowAll");
			}
			if (args.containsKey("Store")) {
				store = args.getString("Store");
			}
			if (args.containsKey("StoreList")) {
				storeListJson = args.getString("StoreList");
			}
		}
	}

	@Override
	public void onViewChanged(HasViews provider) {
		backImage = (JKImageView) provider.internalFindViewById(R.id.jkivBack);
		listView = (FPPushListView) provider.internalFindViewById(R.id.fpplvList);
		titleView = (TextView) provider.internalFindViewById(R.id.tvTitle);
		submitView = (TextView) provider.internalFindViewById(R.id.tvSubmit);
		selectEdit = (JKEditText) provider.internalFindViewById(R.id.jketSelect);
		// A tap anywhere on the title bar closes without a result; backImage is bound but gets no
		// listener here.
		View view = provider.internalFindViewById(R.id.rlTitle);
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					closeWithoutResult();
				}
			});
		}
		if (submitView != null) {
			submitView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					confirmSelection();
				}
			});
		}
		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onStoreClicked(position);
				}
			});
		}
		// Runs on every setContentView call, after all view fields are assigned.
		initViews();
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		helper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		helper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		helper.notifyViewChanged(this);
	}

	@Override
	public void setIntent(Intent intent) {
		super.setIntent(intent);
		// A new intent reloads the fields but does not re-run initViews, so the submit button's
		// visibility is not updated.
		loadExtras();
	}

}
