/*
 * Classic ViewHolder adapter: each new row is inflated from facepass_patroldevicelist_holder once,
 * its two child views are looked up and cached in the tag, and recycled rows reuse them without
 * further lookups.
 */
package com.cjj.facepass.feature.patrol.plan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;

import java.util.ArrayList;

/**
 * One row per device: its name, with a green point when online (state "1") and a grey one
 * otherwise.
 */
public class DeviceListAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private ArrayList<FPDeviceData1> devices;

	public DeviceListAdapter(Context context, ArrayList<FPDeviceData1> devices)
	{
		this.inflater = LayoutInflater.from(context);
		// Keeps the caller's list object, so changes show after notifyDataSetChanged.
		this.devices = devices;
	}

	public int getCount()
	{
		return devices.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View view, ViewGroup parent)
	{
		ViewHolder holder;
		if (view == null)
		{
			// Inflated with a null parent, so the layout_ attributes of the row's root view are
			// not applied.
			view = inflater.inflate(R.layout.facepass_patroldevicelist_holder, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) view.findViewById(R.id.tvDevice);
			holder.iconView = (ImageView) view.findViewById(R.id.ivType);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		FPDeviceData1 device = devices.get(position);
		holder.nameView.setText(device.nodename);
		// equals is called on the literal, so a null state counts as offline, as does any value
		// other than "1".
		holder.iconView.setImageResource("1".equals(device.state) ? R.drawable.green_point_shaper : R.drawable.graypoint_light_shaper);
		return view;
	}

	private class ViewHolder
	{
		TextView nameView;
		ImageView iconView;
	}
}
