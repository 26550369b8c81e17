/*
 * Lets the user pick one store, or several in multi-select mode, from a server list filtered by
 * typed text, and returns the choice as JSON. Extras fill the fields before initViews runs.
 * initViews wires the list and the search box so that a pull refresh and a pause in typing both
 * call requestStores(0). Each successful load rebuilds stores and re-marks selections. In single
 * mode a tap returns StoreData at once; in multi mode taps toggle entries in cityData.shops until
 * confirmSelection returns it as StoreList.
 */
package com.cjj.facepass.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.bean.FPCityData;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.control.DelayedTextWatcher;
import com.cjj.facepass.control.FPPushListView;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

public class FPCityStoreListActivity extends FPBaseActivity {

	JKImageView backImage;
	FPPushListView listView;
	TextView titleView;
	TextView submitView;
	JKEditText selectEdit;

	int type = 0; //0是选择，1是多选
	//区域ID
	String areaCode = null;
	//显示全部
	boolean showAll = false;
	//当前选择的门店
	String store = null;
	/**
	 * Comma-separated store names to preselect, matched against areaname on the first successful
	 * load only.
	 */
	String storeListJson = null;

	/**
	 * Holds multi-select picks across reloads; its shops list survives a refresh that replaces the
	 * store objects.
	 */
	private FPCityData cityData = new FPCityData();

	StoreListAdapter adapter;
	ArrayList<FPStoreData1> stores = new ArrayList<FPStoreData1>();

	/**
	 * After the first success, post-load marking switches from storeListJson to cityData.shops.
	 */
	private boolean firstLoad = true;

	void initViews() {

		if (type == 1) {
			submitView.setVisibility(View.VISIBLE);
		}

		adapter = new StoreListAdapter(this, stores);
		listView.setAdapter(adapter);

		// Both footer indexes are disabled and onLoadMore is empty, so requestStores only ever
		// gets mode 0 here.
		listView.setFooterEnabled(false, 0);
		listView.setFooterEnabled(false, 1);
		listView.setRefreshListener(new RefreshListener() {

			@Override
			public void onRefresh() {
				requestStores(0);
			}

			@Override
			public void onLoadMore() {

			}
		});

		JKSystem.CloseKeyboard();

		selectEdit.addTextChangedListener(new DelayedTextWatcher(new DelayedTextWatcher.OnDelayFinishListener() {
			@Override
			public void onDelayFinished() {
				requestStores(0);
			}
		}));

		listView.beginRefresh();

	}

	void onStoreClicked(int position) {

		if (type == 0) {
			// List positions run one ahead of stores, so position 1 is stores[0].
			stores.get(position - 1).isCheck = true;
			Intent intent = new Intent();
			intent.putExtra("StoreData", JsonUtil.toJson(stores.get(position - 1)));
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			// With showAll, stores[0] is the blank entry added on load. Tapping it checks every
			// real store from index 1 and rebuilds shops from them; it never unchecks.
			if (showAll && position == 1) {
				cityData.shops.clear();
				for (int i = 1; i < stores.size(); i++) {
					stores.get(i).isCheck = true;
					cityData.shops.add(stores.get(i));
				}
			} else if (stores.get(position - 1).isCheck) {
				stores.get(position - 1).isCheck = false;
				// Removes the first shop with the same areacode; the break leaves the loop at once
				// after removing from the list being iterated.
				for (FPStoreData1 store : cityData.shops) {
					if (store.areacode.equals(stores.get(position - 1).areacode)) {
						cityData.shops.remove(store);
						break;
					}
				}
			} else {
				stores.get(position - 1).isCheck = true;
				if (!cityData.shops.contains(stores.get(position - 1))) {
					cityData.shops.add(stores.get(position - 1));
				}
			}
			adapter.notifyDataSetChanged();
		}

	}

	void closeWithoutResult() {
		JKSystem.CloseKeyboard();
		finish();
	}

	void confirmSelection() {
		Intent intent = new Intent();
		intent.putExtra("StoreList", JsonUtil.toJson(cityData));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void requestStores(final int mode) {

		// Stops with a toast if the session has no area code or no permission, and the refresh
		// header is left as it is.
		if (UserSession.getInstance().getAreaCode().equals("") || UserSession.getInstance().getPermission() == null) {
			ToastUtils2.showToast("没有选择品牌", 1);
			return;
		}

		RequestCallback callback = new RequestCallback() {
			@Override
			public void onFailure(int code) {

				ToastUtils2.showToast("网络异常", 1);
				if (mode == 0) {
					if (listView != null) {
						listView.setHeaderRefreshComplete(false, true);
					}
				} else if (mode == 1) {
					if (listView != null) {
						listView.setFooterRefreshComplete(false, true);
					}
				}

			}

			@Override
			public void onSuccess(Map<String, String> headers, String content, byte[] network) {

				// This local list shadows the field, hence the qualified
				// FPCityStoreListActivity.this.stores below. An empty error string from the parser
				// means success.
				ArrayList<FPStoreData1> stores = new ArrayList<FPStoreData1>();
				String error = ResponseParser.parseStoreList(content, stores);

				if (error.equals("")) {
					if (mode == 0) {
						// Mode 0 replaces the list. With showAll a blank entry goes in before the
						// fetched stores and becomes stores[0] after a refresh.
						FPCityStoreListActivity.this.stores.clear();
					}
					if (showAll) {
						FPStoreData1 all = new FPStoreData1();
						FPCityStoreListActivity.this.stores.add(all);
					}

					if (stores.size() > 0) {
						FPCityStoreListActivity.this.stores.addAll(stores);
					}

					if (store != null) {
						// Marks every entry whose areaname equals the single preselected store
						// name; the loop variable shadows the field, so the field is reached
						// through the outer instance.
						for (FPStoreData1 store : FPCityStoreListActivity.this.stores) {
							if (FPCityStoreListActivity.this.store.equals(store.areaname)) {
								store.isCheck = true;
							}
						}
					}

					//先根据请求到的门店列表与传递过来的门店名称比较，并改变状态列表状态，再根据选中的项判断是否需要添加到实体中
					if (firstLoad) {
						firstLoad = false;
						if (storeListJson != null) {
							// For example "A,B" checks and adds the entries named A and B; names
							// are compared exactly, so a space after a comma stops a match.
							String[] storeIds = storeListJson.split(",");
							for (FPStoreData1 store : FPCityStoreListActivity.this.stores) {
								for (int i = 0; i < storeIds.length; i++) {
									if (storeIds[i].equals(store.areaname)) {
										store.isCheck = true;
										if (!cityData.shops.contains(store)) {
											cityData.shops.add(store);
										}
									}
								}
							}
						}
					} else {
						// Later loads build fresh objects, so checks are restored by areaname from
						// the picks kept in cityData.shops.
						for (FPStoreData1 store : FPCityStoreListActivity.this.stores) {
							for (int i = 0; i < cityData.shops.size(); i++) {
								if (cityData.shops.get(i).areaname.equals(store.areaname)) {
									store.isCheck = true;
								}
							}
						}
					}

					adapter.notifyDataSetChanged();
				} else {
					ToastUtils2.showToast(error, 1);
				}

				if (listView != null) {
					// The header is closed after both success and a parse error; the footer is
					// closed only for mode 1.
					listView.setHeaderRefreshComplete(false, true);
					if (mode == 1) {
						listView.setFooterRefreshComplete(false, true);
					}
				}
			}
		};

		// An areaCode extra overrides the session's area code, and the search box text is sent as
		// the filter.
		ApiRequestFactory.buildShopListRequest(callback, UserSession.getInstance().getUserName()
				, UserSession.getInstance().getPassword(), (areaCode == null ? UserSession.getInstance().getAreaCode() : areaCode), selectEdit.getTextString(), "", "");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
