/*
 * Shows one returning customer's visit history: the visit count, an optional first-visit panel and
 * a list of the other visits. The generated subclass injects the "ID" and "RepeatData" extras and
 * binds views before calling initViews, which parses the JSON, wires the adapter and starts
 * loadRepeatInfo. Deleting a row goes through confirmRepeat, which on success flags dataChanged
 * and on either reply reloads the history. Leaving by the back key or the title bar returns
 * RESULT_OK only if some delete succeeded.
 */
package com.cjj.facepass.feature.vip.repeat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.feature.vip.base.FPAddVipExtraActivity_;
import com.cjj.facepass.feature.vip.base.FPStarImageView;
import com.cjj.facepass.feature.vip.bean.FPRepeatDetailParentData1;
import com.cjj.facepass.feature.vip.bean.FPRepeatListData1;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.ToastUtils2;
import com.dalbeto.json.JsonUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * @Description  vip回头客
 */
public class FPRepeatDetailActivity extends FPBaseActivity {
	ListView lvRepeatList;
	TextView tvLatest;
	TextView tvCount;
	FPStarImageView jkivFirstHead;
	LinearLayout llFirstRecord;
	TextView tvFirstTime;
	TextView tvFirstAddress;
	
	FPRepeatListData1 repeatInfo;
	RepeatDetailAdapter detailAdapter;
	/**
	 * Fallback id for the details request, used only when no repeatInfo was parsed from
	 * repeatJson.
	 */
	String repeatId = "";
	String repeatJson = "";
	/**
	 * The same list instance the adapter holds, so loadRepeatInfo clears and refills it in place
	 * and then notifies the adapter rather than replacing it.
	 */
	private ArrayList<FPRepeatDetailParentData1.FPRepeatDetailData1> details = new ArrayList<FPRepeatDetailParentData1.FPRepeatDetailData1>();
	/**
	 * Set only by a successful confirmRepeat; the list screen reads the resulting RESULT_OK to
	 * decide whether to refresh.
	 */
	boolean dataChanged = false;
	
	void initViews() {
		if ( this.repeatJson != null ) {
			this.repeatInfo = JsonUtil.fromJson( this.repeatJson, FPRepeatListData1.class );
		}
		detailAdapter = new RepeatDetailAdapter( this, details );
		detailAdapter.setOnDeleteListener( new RepeatDetailAdapter.OnItemDeleteListener() {
			@Override
			public void onItemDelete( int position ) {
				// The position comes from a row bound before the latest reload, so it is checked
				// against the current list size before use.
				if ( details.size() > position ) {
					confirmRepeat( "" + details.get( position ).getRepeat_id(), details.get( position ).getMsgid() );
				}
			}			
		} );
		lvRepeatList.setAdapter( detailAdapter );
		loadRepeatInfo();
	}
	
	void tvRegist() {
		openRegist();
	}
	
	void finishWithResult() {
		// When nothing was deleted no result is set, so the caller receives the default canceled
		// result.
		if ( dataChanged == true ) {
			this.setResult( RESULT_OK );
		}
		this.finish();
	}
	
	void rlTitle() {
		finishWithResult();
	}
	
	@Override
	public void onBackPressed() {
		finishWithResult();
	}
	
	void openRegist() {
		Intent intent = new Intent( this, FPAddVipExtraActivity_.class );
		intent.putExtra( "RepeatData", this.repeatJson );
		if ( StoreSession.getInstance().getValidStore() != null ) {
			intent.putExtra( "ShopId", StoreSession.getInstance().getValidStore().areacode );
			intent.putExtra( "ShopName", StoreSession.getInstance().getValidStore().areaname );
		}
		this.startActivityIfAllowed( intent );
	}
	
	private void loadRepeatInfo() {
		this.showLoadingNotCancelable( "正在加载回头客信息.." );
		RequestCallback callback = new RequestCallback() {
			@Override
			public void onFailure( int errCode ) {
				ToastUtils2.showToast( "", Toast.LENGTH_LONG );
				hideLoading();
			}
			
			@Override
			public void onSuccess( Map<String, String> header, String body, byte[] data ) {
				ArrayList<FPRepeatDetailParentData1> list = new ArrayList<FPRepeatDetailParentData1>();
				String err = ResponseParser.parseRepeatDetail( body, list );
				if ( err.equals( "" ) && list.size() > 0 ) {
					FPRepeatDetailParentData1 parentItem = list.get( 0 );
					tvCount.setText( "" + parentItem.getCount() + "" );
					details.clear();
					if ( parentItem.getList() != null && parentItem.getList().size() > 0 ) {
						boolean firstFound = false;
						// Entries flagged as first fill the first-visit panel instead of the list;
						// every other entry is appended to details in the order received.
						for ( FPRepeatDetailParentData1.FPRepeatDetailData1 item : parentItem.getList() ) {
							if ( item.isFirst() == false ) {
								details.add( item );
							} else {
								firstFound = true;
								llFirstRecord.setVisibility( View.VISIBLE );
								jkivFirstHead.setImageHttp( item.getImage_url() );
								if ( item.getStar() > 0 ) {
									jkivFirstHead.setStar( item.getStar() );
								} else {
									jkivFirstHead.hideStar();
								}
								tvFirstTime.setText( item.getImg_time() );
								tvFirstAddress.setText( item.getMallName() );
							}
						}
						// The count excludes the first visit: with five returned entries of which
						// one is the first, the label reads 4 visits plus the first-visit record.
						if ( firstFound == true ) {
							tvLatest.setText( "" + ( parentItem.getList().size() - 1 ) + "次到访和首次到访记录如下" );
						} else {
							tvLatest.setText( "" + parentItem.getList().size() + "次到访记录如下" );
						}
					} else {
						// With a null or empty entry list the panel is hidden, the list stays
						// cleared and the visit label keeps its previous text.
						llFirstRecord.setVisibility( View.GONE );
					}
					detailAdapter.notifyDataSetChanged();
				} else {
					ToastUtils2.showToast( err, Toast.LENGTH_LONG );
				}
				hideLoading();
			}			
		};
		String userName = UserSession.getInstance().getUserName();
		String password = UserSession.getInstance().getPassword();
		// Id and image time come from the parsed list entry when present; otherwise the id extra
		// is sent with an empty image time.
		String id = ( repeatInfo == null ) ? repeatId : repeatInfo.id;
		String imgTime = ( repeatInfo == null ) ? "" : repeatInfo.img_time;
		String areaCode = UserSession.getInstance().getAreaCode();
		
		ApiRequestFactory.buildRepeatCustomerDetailsRequest( callback, userName, password, id, imgTime, areaCode );
	}
	
	public void confirmRepeat( String repeatId, String msgId ) {
		this.showLoadingNotCancelable( "" );
		RequestCallback callback = new RequestCallback() {
			@Override
			public void onFailure( int errCode ) {
				ToastUtils2.showToast( "", Toast.LENGTH_LONG );
				hideLoading();
			}
			
			@Override
			public void onSuccess( Map<String, String> header, String body, byte[] data ) {
				String err = ResponseParser.parseNormalResult( body, "" );
				if ( err.equals( "" ) ) {
					// Loading is not hidden here because the reload below shows its own dialog and
					// hides it when its reply arrives.
					dataChanged = true;
					ToastUtils2.showToast( "", Toast.LENGTH_LONG );
				} else {
					ToastUtils2.showToast( err, Toast.LENGTH_LONG );
					hideLoading();
				}
				// Runs on both outcomes, so the rows on screen match the server's answer after
				// every delete attempt.
				loadRepeatInfo();
			}			
		};
		String userName = UserSession.getInstance().getUserName();
		String password = UserSession.getInstance().getPassword();
		ApiRequestFactory.buildDeleteRepeatCustomerRequest( callback, userName, password, repeatId, msgId );
	}

	@Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

}
