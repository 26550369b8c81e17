/*
 * Binds each visit entry of the shared details list to a RepeatDetailView, building one through
 * RepeatDetailViewGen only when no recycled view is supplied. Each bind installs a fresh delete
 * callback that reports the row's current position to the listener given to setOnDeleteListener.
 */
package com.cjj.facepass.feature.vip.repeat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cjj.facepass.feature.vip.bean.FPRepeatDetailParentData1;

import java.util.ArrayList;

public class RepeatDetailAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FPRepeatDetailParentData1.FPRepeatDetailData1> details;
	private OnItemDeleteListener listener;
	
	public interface OnItemDeleteListener {
		public void onItemDelete( int position );
	}
	
	public RepeatDetailAdapter( Context context, ArrayList<FPRepeatDetailParentData1.FPRepeatDetailData1> details ) {
		this.context = context;
		this.details = details;
	}
	
	public void setOnDeleteListener( OnItemDeleteListener listener ) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem( int position ) {
		return null;
	}

	@Override
	public long getItemId( int position ) {
		// Ids come from the entry's hashCode, not from its position.
		return details.get( position ).hashCode();
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		RepeatDetailView view;
		if ( convertView == null ) {
			view = RepeatDetailViewGen.build( context );
		} else {
			view = ( RepeatDetailView ) convertView;
		}
		view.setData( details.get( position ) );
		// Replaced on every bind so a recycled view reports the position it now shows;
		// setOnDeleteListener must be called before any delete fires.
		view.setOnDeleteListener( new RepeatDetailView.OnDeleteListener() {
			@Override
			public void onDelete() {
				listener.onItemDelete( position );
			}
			
		} );
		return view;
	}

}
