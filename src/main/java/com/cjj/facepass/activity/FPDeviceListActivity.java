/*
 * Shows the store's devices in a pull-to-refresh list that loads page by page from the server. It
 * opens the add or edit device page depending on the user's permissions. Pages are requested
 * through loadDevices and answered by a callback that is told which page it asked for. After an
 * add or edit succeeds, the list reloads from page 0.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;
import com.cjj.facepass.feature.mystore.device.add.FPModifyDeviceActivity_;
import com.cjj.facepass.feature.mystore.device.list.DeviceListAdapter;
import com.dalbeto.algorithm.JKConvert;
import com.dalbeto.control.JKImageView;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;

public class FPDeviceListActivity extends FPBaseActivity
{
	FPPushListView fpplvList;
	JKImageView jkivAdd;
	
	ArrayList<FPDeviceData1> m_aryData = new ArrayList<FPDeviceData1>();
	DeviceListAdapter m_Adapter;
	
	private final int m_nRequestCodeEdit = 2;
	private final int m_nRequestCodeAdd = 1;
	
	// gives the helper classes of this package access to the private loader
	static void callLoadDevices(FPDeviceListActivity activity, int nPage)
	{
		activity.loadDevices(nPage);
	}
	
	void initView()
	{
		// The add button is made visible here only when the permission flag is exactly "1"; this
		// code never hides it.
		if(UserSession.getInstance().getPermission().addequipment.equals("1"))
			jkivAdd.setVisibility(View.VISIBLE);
		
		// The adapter is given m_aryData itself, so the rows it shows come from this same list.
		this.m_Adapter = new DeviceListAdapter(this, this.m_aryData);
		this.fpplvList.setAdapter(this.m_Adapter);
		
		this.fpplvList.setRefreshListener(new DeviceListPullListener(this));
		
		loadDevices(0);
	}
	
	void onAddResult(int nResultCode, Intent data)
	{
		if(nResultCode == RESULT_OK)
			loadDevices(0);
	}
	
	void onEditResult(int nResultCode, Intent data)
	{
		if(nResultCode == RESULT_OK)
			loadDevices(0);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	void closePage()
	{
		finish();
	}
	
	void addDevice()
	{
		Intent intent = new Intent(FPDeviceListActivity.this, FPModifyDeviceActivity_.class);
		startActivityForResultIfAllowed(intent, this.m_nRequestCodeAdd);
	}
	
	void editDevice(int nPosition)
	{
		// Without the replace permission, a tap on a row does nothing.
		if(!UserSession.getInstance().getPermission().replaceequipment.equals("1"))
			return;
		
		// the list position counts the pull header as its first row
		Intent intent = new Intent(FPDeviceListActivity.this, FPModifyDeviceActivity_.class);
		// For example, tapping the first device gives position 1 and reads index 0.
		intent.putExtra("DeviceData", JsonUtil.toJson(this.m_aryData.get(nPosition - 1)));
		startActivityForResultIfAllowed(intent, this.m_nRequestCodeEdit);
	}
	
	/**
	 * Page 0 shows the loading overlay and later pages load without it. The page sent is one more
	 * than nPage, so page 0 goes out as "1" and page 1 as "2".
	 */
	private void loadDevices(final int nPage)
	{
		if(nPage == 0)
			showLoading("正在加载设备信息...");
		
		// pages are numbered from 1 on the server
		ApiRequestFactory.buildEquipmentPageRequest(new DeviceListCallback(this, nPage), UserSession.getInstance().getUserName(),
				UserSession.getInstance().getPassword(), UserSession.getInstance().getAreaCode(), JKConvert.toString(nPage + 1));
	}
}
