package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cjj.facepass.api.ApiClient;
import com.cjj.facepass.bean.FPDeviceData;
import com.cjj.facepass.control.FPPullListView;
import com.cjj.facepass.session.AppSession;
import com.dalbeto.control.JKImageView;

import java.util.ArrayList;

public class FPDeviceListActivity extends FPBaseActivity
{
	FPPullListView fpplvList;
	JKImageView jkivAdd;
	
	ArrayList<FPDeviceData> m_aryData = new ArrayList<FPDeviceData>();
	com.cjj.facepass.adapter.DeviceListAdapter m_Adapter;
	
	private final int m_nRequestCodeEdit = 2;
	private final int m_nRequestCodeAdd = 1;
	
	// gives the helper classes of this package access to the private loader
	static void callLoadDevices(FPDeviceListActivity activity, int nPage)
	{
		activity.loadDevices(nPage);
	}
	
	void initView()
	{
		if(AppSession.getInstance().isAdmin() == true)
			jkivAdd.setVisibility(View.VISIBLE);
		
		this.m_Adapter = new com.cjj.facepass.adapter.DeviceListAdapter(this, this.m_aryData);
		this.fpplvList.setAdapter(this.m_Adapter);
		
		this.fpplvList.setOnPullListener(new DeviceListPullListener(this));
		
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
		startForResult(intent, this.m_nRequestCodeAdd);
	}
	
	void editDevice(int nPosition)
	{
		if(AppSession.getInstance().isAdmin() == false)
			return;
		
		// the list position counts the pull header as its first row
		Intent intent = new Intent(FPDeviceListActivity.this, FPModifyDeviceActivity_.class);
		intent.putExtra("DeviceData", this.m_aryData.get(nPosition - 1));
		startForResult(intent, this.m_nRequestCodeEdit);
	}
	
	private void loadDevices(final int nPage)
	{
		if(nPage == 0)
			showLoading("正在加载设备信息...");
		
		ApiClient.requestDeviceList(new DeviceListCallback(this, nPage));
	}
}
