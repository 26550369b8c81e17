/*
 * Adapts the caller's list of repeat records to a ListView, with one RepeatListView per row. New
 * rows come from RepeatListViewGen.build and later ones reuse convertView. The list is held by
 * reference, not copied.
 */
package com.cjj.facepass.feature.vip.repeat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cjj.facepass.feature.vip.bean.FPRepeatListData1;

import java.util.ArrayList;

public class FPRepeatListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FPRepeatListData1> repeatList;
	
	public FPRepeatListAdapter( Context context, ArrayList<FPRepeatListData1> repeatList ) {
		this.context = context;
		this.repeatList = repeatList;
	}

	@Override
	public int getCount() {
		return repeatList.size();
	}

	@Override
	public Object getItem( int position ) {
		return null;
	}

	@Override
	public long getItemId( int position ) {
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		RepeatListView view;
		if ( convertView == null ) {
			view = RepeatListViewGen.build( context );
		} else {
			view = ( RepeatListView ) convertView;
		}
		// setData runs for reused rows too, replacing whatever record the row showed before.
		view.setData( repeatList.get( position ) );
		return view;
	}

}
