/*
 * Shows a refreshable list of concern entries for a shop, or for the session's area when no shop
 * id was given, and returns the chosen entry to the caller. Each onResume starts a pull refresh,
 * which calls loadConcerns(0) to fetch, replace and sort the list. Entries whose gateway code
 * equals the passed gateway id are marked checked. Tapping an entry with binding "0" returns its
 * code and name with RESULT_OK. The add button opens the add-concern screen, and coming back
 * triggers a refresh through onResume again.
 */
package com.cjj.facepass.feature.mystore.device.concern;

import android.content.Intent;
import android.os.Bundle;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.feature.mystore.bean.FPVideoListData1;
import com.cjj.facepass.util.DateUtils;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class FPConcernListActivity extends FPBaseActivity
{
	FPPushListView      listView;

	String shopId = "";
	String gatewayId = "";

	/*数据成员*/
	private int                         page        = 1;
	ConcernListAdapter                  adapter;
	ArrayList<FPVideoListData1>         concernList = new ArrayList<>();
	private String                     	defaultText = "";

	/*加载关注*/
	private void loadConcerns(final int mode)
	{
		//资源检查
		if(UserSession.getInstance().getAreaCode().equals("") || UserSession.getInstance().getPermission() == null)
		{
			if(listView != null)
			{
				// Mode 0 is a header refresh and any other mode is a footer load. The matching
				// indicator is stopped even though no request is sent.
				if(mode == 0)
					listView.setHeaderRefreshComplete(false, true);
				else
					listView.setFooterRefreshComplete(false, true);
			}
			return;
		}


		// Mode 0 starts over from the first page; other modes keep the current page.
		if(mode == 0)
			page = 1;

		showLoadingNotCancelable(getString(R.string.vip_concern));
		ApiRequestFactory.buildVideoListRequest(new RequestCallback() {
			@Override
			public void onFailure(int code)
			{
				hideLoading();
				if(listView != null)
				{
					if(mode == 0)
						listView.setHeaderRefreshComplete(false, true);
					else
						listView.setFooterRefreshComplete(false, true);
				}

				ToastUtils2.showToast("", 1);
			}

			@Override
			public void onSuccess(Map<String, String> map, String s, byte[] bytes)
			{
				ArrayList<FPVideoListData1> list = new ArrayList<>();
				String result = ResponseParser.parseVideoList(s, list);
				if(result.equals(""))
				{
					// A refresh replaces the contents and a footer load appends to them. On a
					// parse error the old list stays as it was.
					if(mode == 0)
						concernList.clear();

					if(!gatewayId.equals(""))
					{
						for(FPVideoListData1 data : list)
						{
							if(data.gatewaycode.equals(gatewayId))
								data.isChecked = true;
						}
					}

					if(list.size() > 0)
						concernList.addAll(list);
					// Sorted after every load, so appended items are merged into order rather than
					// left at the end.
					Collections.sort(concernList, new ConcernComparator());
					adapter.notifyDataSetChanged();
				}
				else
					ToastUtils2.showToast(result, 1);

				hideLoading();
				if(listView != null)
				{
					if(mode == 0)
						listView.setHeaderRefreshComplete(false, true);
					else
						listView.setFooterRefreshComplete(false, true);
				}
			}
		}, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
				shopId.equals("") ? UserSession.getInstance().getAreaCode() : shopId, "","11");
	}

	/*单击关注*/
	void selectConcern(int position)
	{
		// The click position is one ahead of the list index: position 1 selects concernList[0].
		// Entries with any other binding value cannot be picked.
		if(concernList.get(position - 1).binding.equals("0"))
		{
			Intent intent = new Intent();
			intent.putExtra("ConcernID", concernList.get(position - 1).gatewaycode);
			intent.putExtra("ConcernName", concernList.get(position - 1).gateway);
			setResult(RESULT_OK, intent);
			finish();
		}
		else
		{
			ToastUtils2.showToast("", 1);
		}
	}

	/*初始化列表*/
	void initList()
	{
		adapter = new ConcernListAdapter(this, concernList);
		listView.setFooterEnabled(false, 1);
		listView.setFooterEnabled(false, 0);
		listView.setAdapter(adapter);
		listView.setRefreshListener(new RefreshListener() {
			@Override
			public void onRefresh()
			{
				loadConcerns(0);
			}

			@Override
			public void onLoadMore()
			{
				// Load more is answered at once; only a header refresh fetches data.
				listView.setFooterRefreshComplete(true, false);
			}
		});
	}

	/*关闭并结束*/
	void closeActivity()
	{
		finish();
	}

	/*添加关注*/
	void openAddConcern()
	{
		Intent intent = new Intent(this, FPAddConcernActivity_.class);
		intent.putExtra("ShopID", shopId);
		startActivityIfAllowed(intent);
	}

	class ConcernComparator implements Comparator
	{
		public int compareConcerns(FPVideoListData1 a, FPVideoListData1 b)
		{
			// binding must be a numeric string, or parseInt throws. For example, binding "0" sorts
			// before "1", and equal bindings fall back to comparing creation times.
			int adding = Integer.parseInt(a.binding);
			int badding = Integer.parseInt(b.binding);
			if(adding < badding)
				return -1;
			else if(adding > badding)
				return 1;
			else
				return DateUtils.compareDateTime(a.createdt, b.createdt);
		}
		@Override
		public int compare(Object o1, Object o2)
		{
			return compareConcerns((FPVideoListData1)o1, (FPVideoListData1)o2);
		}
	}

	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// listView is already bound by the subclass's onCreate. So this fires on first show and
		// again on every return to the screen.
		listView.beginRefresh();
	}
}
