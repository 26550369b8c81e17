/*
 * Adapts a caller-owned list of devices to a ListView, one DeviceCardView per row, made through
 * DeviceCardViewImpl.create only when no view can be recycled.
 */
package com.cjj.facepass.feature.mystore.device.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cjj.facepass.feature.mystore.bean.FPDeviceData1;

import java.util.ArrayList;

/**
 * 设备列表适配器，每行一个 DeviceCardView
 */
public class DeviceListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FPDeviceData1> devices;

    public DeviceListAdapter(Context context, ArrayList<FPDeviceData1> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceCardView cardView;
        // Recycled views are cast straight to DeviceCardView, which holds because this adapter's
        // rows are the only views handed back to it.
        if (convertView == null) {
            cardView = DeviceCardViewImpl.create(context);
        } else {
            cardView = (DeviceCardView) convertView;
        }
        // Every call rebinds the row, so a recycled card shows only the device at position.
        cardView.bind(devices.get(position));
        return cardView;
    }
}
