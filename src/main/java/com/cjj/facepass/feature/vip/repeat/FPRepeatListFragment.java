/*
 * Shows a paged list of returning customers for the current store and opens the detail screen for
 * a tapped row. setupList gives the push list view a refresh listener: pull-down (state 0) resets
 * to page 1, and load-more (state 1) advances the page. Both call onCurrentChanged, which checks
 * the session, sends the list request, and on reply replaces or extends repeatList and completes
 * the matching header or footer. The detail screen opens with request code 5, and its result
 * decides whether the next onResume refreshes.
 */
package com.cjj.facepass.feature.vip.repeat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.feature.vip.bean.FPRepeatListData1;
import com.cjj.facepass.util.DateUtils;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.debug.LogUtils;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * @Description  vip回头客列表
 */
public class FPRepeatListFragment extends FPBaseFragment {
	FPPushListView fpplvList;
	
	private String deviceId = "";
	/**
	 * Page requested next: incremented before a load-more request and stepped back if that request
	 * fails, so a retry asks for the same page.
	 */
	private int pageIndex = 1;
	private String areaCode = "";
	private boolean loaded = false;
	FPRepeatListAdapter adapter;
	ArrayList<FPRepeatListData1> repeatList = new ArrayList<FPRepeatListData1>();
	int selectedPosition = -1;
	boolean hidden = false;
	/**
	 * Set when the detail screen returns anything but RESULT_OK, so that onResume skips exactly
	 * one refresh.
	 */
	boolean returnedFromDetail = false;
	
	private long lastRefreshClick = 0;
	private final int pageSize = 5;
	private long beginRefreshTime = 0;
	private long reciveRefreshTime = 0;
	
	@Override
	public void refreshIfAdded() {
		if ( fpplvList != null ) {
			// ignore repeated refresh requests within one second
			if ( System.currentTimeMillis() - lastRefreshClick < 1000 ) {
				return;
			}
			lastRefreshClick = System.currentTimeMillis();
			fpplvList.setSelection( 0 );
			fpplvList.beginRefresh();
		} else {
			super.refreshIfAdded();
		}
	}
	
	@Override
	protected void onCurrentChanged( int scrollState ) {
		// Each early return still completes the header or footer matching scrollState, the same
		// call made after a reply.
		if ( UserSession.getInstance().getAreaCode().equals( "" ) || UserSession.getInstance().getPermission() == null ) {
			if ( fpplvList != null ) {
				if ( scrollState == 0 ) {
					fpplvList.setHeaderRefreshComplete( false, true );
				} else if ( scrollState == 1 ) {
					fpplvList.setFooterRefreshComplete( false, true );
				}
			}
			return;
		}
		areaCode = StoreSession.getInstance().getValidStore() != null ? 
				StoreSession.getInstance().getValidStore().areacode : UserSession.getInstance().getAreaCode();
		
		if ( areaCode.equals( "" ) ) {
			if ( fpplvList != null ) {
				if ( scrollState == 0 ) {
					fpplvList.setHeaderRefreshComplete( false, true );
				} else if ( scrollState == 1 ) {
					fpplvList.setFooterRefreshComplete( false, true );
				}
			}
			return;
		}
		if ( (JKBaseActivity)getActivity() == null ) {
			if ( fpplvList != null ) {
				if ( scrollState == 0 ) {
					fpplvList.setHeaderRefreshComplete( false, true );
				} else if ( scrollState == 1 ) {
					fpplvList.setFooterRefreshComplete( false, true );
				}
			}
			return;
		}
		
		// An empty device id is replaced by today's date, and the same value is sent as both the
		// begin and the end hour.
		deviceId = StoreSession.getInstance().getDeviceId();
		if ( deviceId.equals( "" ) ) {
			deviceId = DateUtils.getToday();
		}
		
		// A pull-down always restarts from page 1, even if load-more had advanced the page.
		if ( scrollState ==0 ) {
			pageIndex = 1;
		}
		RequestCallback callback = new RequestCallback() {
			@Override
			public void onFailure( int errCode ) {
				ToastUtils2.showToast( "", Toast.LENGTH_LONG );
				// Only load-more moved the page forward, so only that case steps it back.
				if ( scrollState == 1 ) {
					--pageIndex;
				}
				if ( fpplvList == null ) {
					return;
				}
				if ( scrollState == 0 ) {
					fpplvList.setHeaderRefreshComplete( false, true );
				} else if ( scrollState == 1 ) {
					fpplvList.setFooterRefreshComplete( false, true );
				}
			}
			
			@Override
			public void onSuccess( Map<String, String> header, String body, byte[] data ) {
				reciveRefreshTime = System.currentTimeMillis();
				LogUtils.debug( "TAG", "reciveRefreshTime - beginRefreshTime ====" + ( reciveRefreshTime - beginRefreshTime ) );
				
				ArrayList<FPRepeatListData1> list = new ArrayList<FPRepeatListData1>();
				String err = ResponseParser.parseRepeatList( body, list );
				if ( err.equals( "" ) ) {
					// A null list view means the view was destroyed before the reply arrived, so
					// the reply is dropped.
					if ( fpplvList == null ) {
						return;
					}
					// Counted before duplicates are removed, so a page made only of already shown
					// entries still keeps the load-more footer on.
					int num = list.size();
					if ( scrollState == 0 ) {
						repeatList.clear();
					} else if ( scrollState == 1 ) {
						// drop entries already shown
						for ( int i = 0; i < repeatList.size(); i++ ) {
							// Walks the incoming page backwards so that removing index j does not
							// shift entries still to be checked; entries match on img_path.
							for ( int j = list.size() - 1; j >= 0; j-- ) {
								if ( list.get( j ).img_path.equals( repeatList.get( i ).img_path ) ) {
									list.remove( j );
								}
							}
						}
					}
					repeatList.addAll( list );
					if ( scrollState == 0 ) {
						fpplvList.setHeaderRefreshComplete( false, true );
					} else if ( scrollState == 1 ) {
						fpplvList.setFooterRefreshComplete( false, true );
					}
					// An empty page disables the footer for both kinds 0 and 1, while any
					// non-empty page re-enables kind 1.
					if ( num == 0 ) {
						fpplvList.setFooterEnabled( false, 0 );
						fpplvList.setFooterEnabled( false, 1 );
					} else {
						fpplvList.setFooterEnabled( true, 1 );
					}
					adapter.notifyDataSetChanged();
					loaded = true;
				} else {
					ToastUtils2.showToast( err, Toast.LENGTH_LONG );
					if ( scrollState == 1 ) {
						--pageIndex;
					}
					if ( scrollState == 0 ) {
						fpplvList.setHeaderRefreshComplete( false, true );
					} else if ( scrollState == 1 ) {
						fpplvList.setFooterRefreshComplete( false, true );
					}
				}
			}			
		};
		String userName = UserSession.getInstance().getUserName();
		String password = UserSession.getInstance().getPassword();
		String areaCode_ = areaCode;
		String pageIndex_ = "" + pageIndex;
		String beginHour = deviceId;
		String endHour = deviceId;
		ApiRequestFactory.buildRepeatCustomerListRequest( callback, userName, password, areaCode_, pageIndex_, beginHour, "", endHour, "" );
	}
	
	void onDetailResult( int resultCode, Intent data ) {		
		if ( resultCode != Activity.RESULT_OK ) {
			returnedFromDetail = true;
		}
	}
	
	public void setupList() {
		adapter = new FPRepeatListAdapter( getActivity(), repeatList );
		fpplvList.setFooterEnabled( true, 1 );
		fpplvList.setAdapter( adapter );
		
		fpplvList.setRefreshListener( new RefreshListener() {
			
			@Override
			public void onRefresh() { //刷新
				beginRefreshTime = System.currentTimeMillis();
				Log.i( "Time", "beginRefreshTime ====" +beginRefreshTime);
				pageIndex = 1;
				onCurrentChanged( 0 );
			}
			
			@Override
			public void onLoadMore() { // 加载更多
				pageIndex++;
				onCurrentChanged( 1 );
			}
		} );
		// Marks the list as ready so that onResume may refresh it later; the first load is started
		// right here.
		loaded = true;
		fpplvList.beginRefresh();
	}
	
	void openDetail( int position  ) {
		this.selectedPosition = position;
		Log.i( "TAG", "position====" + position );
		JKBaseActivity activity = (JKBaseActivity)this.getActivity();
		if ( activity != null ) {
			Intent intent = new Intent( activity, FPRepeatDetailActivity_.class );
			// List positions are shifted down by one before indexing, so the row at position 1
			// opens repeatList entry 0.
			intent.putExtra( "RepeatData", JsonUtil.toJson( repeatList.get( position - 1 ) ) );
			// Request code 5 is the code FPRepeatListFragment_ routes back to onDetailResult.
			this.launchActivityForResult( intent, 5 );
		}
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// Returns no view, so the generated subclass inflates the layout itself.
		return null;
	}
	
	@Override
	public  void onResume() {
		super.onResume();
		Log.i( "TAG", "isHidden====" + hidden + "  bLoadPush====" +loaded );
		
		// The flag is cleared, so only the first resume after an unchanged detail screen is
		// skipped.
		if ( returnedFromDetail ) {
			returnedFromDetail = false;
			return;
		}

		// Refreshes only when visible and after setupList has run; refreshIfAdded still ignores a
		// call within one second of the previous one.
		if ( !hidden ) {
			if ( loaded ) {
				this.refreshIfAdded();
			}
		}
	}
	
	@Override
    public void setUserVisibleHint( boolean isVisibleToUser ) {
		super.setUserVisibleHint( isVisibleToUser );
		hidden = !isVisibleToUser;
	}
}
