/*
 * Lets the user pick one device from a paged, pull-to-refresh list and hands it back to the
 * calling screen. The list's refresh listener resets or advances the page and calls loadDevices.
 * Its callback merges the server page into the shared devices list that the adapter reads, then
 * closes the header or footer spinner. Picking a row puts the device number and name into the
 * result and closes the screen.
 */
package com.cjj.facepass.feature.patrol.plan;

import android.content.Intent;
import android.widget.TextView;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;
import java.util.Map;

public class FPPlanDeviceListActivity extends FPBaseActivity
{
	FPPushListView	deviceList;
	DeviceListAdapter	adapter;
	TextView	titleText;
	
	/**
	 * Needs deviceList already bound. The beginRefresh at the end triggers onRefresh, so the first
	 * page loads as soon as the list is set up.
	 */
	void initList()
	{
		adapter = new DeviceListAdapter(this, devices);
		deviceList.setFooterEnabled(true, 1);
		deviceList.setAdapter(adapter);
		deviceList.setRefreshListener(new RefreshListener()
		{
			@Override
			public void onRefresh()
			{
				page = startPage;
				loadDevices(0);
			}

			@Override
			public void onLoadMore()
			{
				page++;
				loadDevices(1);
			}
		});
		deviceList.beginRefresh();
	}

	void selectDevice(int index)
	{
		// list positions are offset by one header row
		Intent i = new Intent();
		i.putExtra("DeviceID", devices.get(index - 1).equipmentno);
		i.putExtra("DeviceName", devices.get(index - 1).nodename);
		// -1 is Activity.RESULT_OK, so the caller sees a successful pick carrying both extras.
		setResult(-1, i);
		finish();
	}

	private final int startPage = 1;
	private int		page = startPage;
	ArrayList<FPDeviceData1> devices = new ArrayList<FPDeviceData1>();

	/**
	 * Mode 0 replaces the list with page 1. Mode 1 appends the page that onLoadMore has already
	 * incremented.
	 */
	protected void loadDevices(final int mode)
	{
		String areaCode = UserSession.getInstance().getAreaCode();

		// Without an area code no request is sent, and only the spinner for the current mode is
		// closed.
		if(areaCode.equals(""))
		{
			if (mode == 0)
				deviceList.setHeaderRefreshComplete(false, true);
			else if (mode == 1)
				deviceList.setFooterRefreshComplete(false, true);
			return;
		}
		if (mode == 0)
			page = 1;
		
		String page_S = "" + page;
		ApiRequestFactory.buildEquipmentListRequest(new RequestCallback()
		{
			@Override
			public void onFailure(int errorCode)
			{
				ToastUtils2.showToast("网络异常",1);
				// Undo the increment from onLoadMore so the next load-more retries the same page.
				if (mode == 1)
					page--;
				if (deviceList != null)
				{
					deviceList.setHeaderRefreshComplete(false, true);
					if (mode == 1)
						deviceList.setFooterRefreshComplete(false, true);
					
				}
			}

			@Override
			public void onSuccess(Map<String, String> headers, String response, byte[] data)
			{
				ArrayList<FPDeviceData1> tempDevices = new ArrayList<FPDeviceData1>();
				String errorMsg = ResponseParser.parseDeviceList(response, tempDevices);
				if (errorMsg.equals(""))
				{
					// Counted before duplicates are removed, so the page-size check below reflects
					// what the server sent. For example, 10 entries of which 3 are already shown
					// still keep the footer enabled.
					int count = tempDevices.size();
					if (mode == 0)
						devices.clear();
					else if (mode == 1)
						// drop devices that are already in the list
						for(int j = 0 ; j< devices.size();j++)
						{
							// Walking backwards keeps each removal from shifting the indexes still
							// to be checked.
							for(int i = tempDevices.size() -1 ; i>= 0 ;i--)
								if(tempDevices.get(i).equipmentno.equals(devices.get(j).equipmentno))
									tempDevices.remove(i);
						}
	
					devices.addAll(tempDevices);
					if (deviceList != null)
					{
						if (mode == 0)
							deviceList.setHeaderRefreshComplete(false, true);
						else if (mode == 1)
							deviceList.setFooterRefreshComplete(false, true);

						// a page with fewer than 10 entries is the last one
						if (count < 10)
						{
							deviceList.setFooterEnabled(false, 0);
							deviceList.setFooterEnabled(false, 1);
						}
						else
							deviceList.setFooterEnabled(true, 1);
						adapter.notifyDataSetChanged();
					}
				}
				else
				{
					if (deviceList != null)
					{
						deviceList.setHeaderRefreshComplete(false, true);
						if (mode == 1)
							deviceList.setFooterRefreshComplete(false, true);
						deviceList.setFooterEnabled(false, 0);
					}

					ToastUtils2.showToast(errorMsg,1);
				}
			}
		}, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), areaCode, page_S, 3);
	}
	
	void goBack()
	{
		finish();
	}
	

}
