/*
 * Shows the caller's VIP list in a ListView. The adapter holds that list by reference, so changes
 * appear after notifyDataSetChanged. Item ids are simply positions, and getItem always gives null.
 */
package com.cjj.facepass.feature.vip.vip;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cjj.facepass.feature.vip.bean.FPVipListData1;

import java.util.ArrayList;

public class VipListAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<FPVipListData1> vipList;

    public VipListAdapter( Context context, ArrayList<FPVipListData1> vipList )
    {
        this.context = context;
        this.vipList = vipList;
    }

    @Override
    public int getCount()
    {
        return vipList.size();
    }

    @Override
    public Object getItem( int position )
    {
        return null;
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        VipListItemView itemView;
        if ( convertView == null )
        {
            // New rows are built with VipListItemView2.build, while recycled ones are cast to
            // VipListItemView, so any convertView this list receives must be a VipListItemView.
            itemView = VipListItemView2.build( context );
        } else
        {
            itemView = ( VipListItemView ) convertView;
        }
        itemView.bind( vipList.get( position ) );
        return itemView;
    }
}
