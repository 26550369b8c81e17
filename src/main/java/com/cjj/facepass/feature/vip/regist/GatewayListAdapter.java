/*
 * Fills a list with one row per gateway entry from the supplied list. getView inflates a row and
 * tags it with a holder the first time, and reuses the tagged holder for recycled rows. It then
 * clears both texts, shows the gateway name, styles the type label from the entry's binding value
 * and sets the name color from its checked flag.
 */
package com.cjj.facepass.feature.vip.regist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cjj.facepass.R;
import com.cjj.facepass.bean.FPGatewayListData1;
import com.dalbeto.control.JKTextView;

import java.util.ArrayList;

public class GatewayListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference rather than copied, so getCount reads the list's current size on each call
	 * and the caller changes the list in place before asking for a redraw.
	 */
	private ArrayList< FPGatewayListData1 > gateways;
	
	public GatewayListAdapter( Context context, ArrayList<FPGatewayListData1> gateways ) {
		inflater = LayoutInflater.from( context );
		this.context = context;
		this.gateways = gateways;
	}
	
	private class GatewayViewHolder {
		JKTextView nameView;
		JKTextView typeView;
	}
	
	private void resetHolder( GatewayViewHolder holder ) {
		holder.nameView.setText( "" );
		holder.typeView.setText( "" );
	}
	
	@Override
	public int getCount() {
		return gateways.size();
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
		GatewayViewHolder holder = new GatewayViewHolder();
		if( convertView == null ) {
			convertView = inflater.inflate( R.layout.facepass_gatewaylistholder, null );
			holder.nameView = ( JKTextView ) convertView.findViewById( R.id.jktvName );
			holder.typeView = ( JKTextView ) convertView.findViewById( R.id.jktvType );
			convertView.setTag( holder );
		} else {
			holder = ( GatewayViewHolder ) convertView.getTag();
		}
		// Recycled rows still carry the previous entry's text, so both views are blanked before
		// the new values are written.
		resetHolder( holder );
		holder.nameView.setText( gateways.get( position ).gateway );
		// Binding 1 shows the label green and selected, 0 shows it grey and unselected, and 2
		// hides it. Any other value leaves the label's visibility, color and selection as the
		// recycled row had them.
		if ( gateways.get( position ).binding == 1 ) {
			holder.typeView.setVisibility( View.VISIBLE );
			holder.typeView.setText( "" );
			holder.typeView.setTextColor( context.getResources().getColor( R.color.default_green ) );
			holder.typeView.setSelected( true );
		} else if( gateways.get( position ).binding == 0 ) {
			holder.typeView.setVisibility( View.VISIBLE );
			holder.typeView.setText( "" );
			holder.typeView.setTextColor( 0xffa3a3a3 );
			holder.typeView.setSelected( false );
		} else if( gateways.get( position ).binding == 2 ) {
			holder.typeView.setVisibility( View.GONE );
		}
		// Checked entries get the green name color and all others the grey 0xffa3a3a3, so every
		// bind sets the name color explicitly.
		if( gateways.get( position ).isChecked ) {
			holder.nameView.setTextColor( context.getResources().getColor( R.color.default_green ) );
		} else {
			holder.nameView.setTextColor( 0xffa3a3a3 );
		}
		return convertView;
	}

}
