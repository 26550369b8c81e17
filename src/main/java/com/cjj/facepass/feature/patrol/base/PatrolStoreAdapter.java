/*
 * Renders a list of stores, each with a title of the form "name(online/total)" and a grid of its
 * devices bound by the inner PatrolDeviceAdapter. Both adapters read and change the same
 * PatrolDeviceData objects held in the stores list, mainly their hasClick flags. In selectable
 * mode, tapping a device or a store's button changes those flags so that only one store holds
 * selected devices at a time, and then the whole outer list is redrawn. In non-selectable mode,
 * tapping an online device marks it as clicked, serializes it to JSON with Gson and opens
 * FPHikVideoActivity_ with that JSON.
 */
package com.cjj.facepass.feature.patrol.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.patrol.bean.PatrolDeviceData;
import com.cjj.facepass.feature.patrol.bean.PatrolStoreData;
import com.cjj.facepass.feature.patrol.patrol.FPHikVideoActivity_;
import com.google.gson.Gson;
import com.dalbeto.control.JKGridView;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;

public class PatrolStoreAdapter extends BaseAdapter{

    private Context                     context;
    private LayoutInflater              inflater;
    private ArrayList<PatrolStoreData>  stores;
    /**
     * Set once by the constructor; it picks the selection behaviour for both the store rows and
     * their device grids.
     */
    private boolean                     selectable = false;

    public PatrolStoreAdapter(Context context, ArrayList<PatrolStoreData> stores, boolean selectable)
    {
        this.context = context;
        inflater     = LayoutInflater.from(context);
        this.stores  = stores;
        this.selectable = selectable;
    }

    /**
     * Returns true as soon as one device has hasClick set, and false for an empty list.
     */
    private boolean hasClickedDevice(ArrayList<PatrolDeviceData> datas)
    {
        for(PatrolDeviceData data:datas)
        {
            if(data.hasClick == true)
                return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return stores.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // A fresh holder is built on every call but is kept only when a new row is inflated; a
        // recycled row brings back the holder stored in its tag.
        StoreViewHolder holder = new StoreViewHolder();

        if(view == null)
        {
            view = inflater.inflate(R.layout.facepass_patrollist_holder, null);
            holder.titleView    = (TextView)view.findViewById(R.id.tvStore);
            holder.selectButton = (TextView)view.findViewById(R.id.tvSelect);
            holder.deviceGrid   = (JKGridView)view.findViewById(R.id.gridView);
            view.setTag(holder);
        }
        else {
            holder = (StoreViewHolder)view.getTag();
        }

        // A device counts as online only when its state equals "1". For example, states "1", "0",
        // "1" give online 2 and total 3, so the title reads "name(2/3)".
        int online   = 0;
        int total    = 0;
        for(PatrolDeviceData data : stores.get(i).list)
        {
            if(data.state.equals("1"))
                online++;
            total++;
        }
        holder.titleView.setText(stores.get(i).areaname+"("+online+"/"+total+")");

        // A new grid adapter is made on each bind and carries the store's position, which its
        // click handler needs to clear the other stores.
        PatrolDeviceAdapter adapter = new PatrolDeviceAdapter(stores.get(i).list, i);
        holder.deviceGrid.setAdapter(adapter);
        holder.selectButton.setVisibility(selectable ? View.VISIBLE : View.GONE);

        // The holder variable is reassigned above, so a final copy is taken for the anonymous
        // listener.
        final TextView selectButton = holder.selectButton;

        // The label is set to "全选" only when no device in this store is selected.
        if(!hasClickedDevice(stores.get(i).list))
            selectButton.setText("全选");

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The current button label picks the action. On "全选", every device of this store
                // is set and every device of all other stores is cleared, and the label becomes
                // "反选".
                if("全选".equals(selectButton.getText().toString()))
                {
                    // selecting a whole store clears the selection in every other store
                    selectButton.setText("反选");
                    for (int j = 0; j < stores.size(); j++)
                    {
                        for (PatrolDeviceData data : stores.get(j).list) {

                            if(j == i)
                                data.hasClick = true;
                            else
                                data.hasClick = false;
                        }
                    }
                }
                else
                {
                    // On "反选", each device of this store is flipped rather than cleared, so a
                    // store with two of three devices selected ends with only the third one
                    // selected. Other stores are left unchanged.
                    selectButton.setText("全选");
                    for(PatrolDeviceData data : stores.get(i).list)
                    {
                        data.hasClick = !data.hasClick;
                    }
                }
                // The whole list is refreshed because other stores' flags may have changed and
                // their titles, labels and grids must be rebound.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    private class StoreViewHolder
    {
        TextView    titleView;
        TextView    selectButton;
        JKGridView  deviceGrid;
    }

    private class PatrolDeviceAdapter extends BaseAdapter{

        private ArrayList<PatrolDeviceData> devices;
        /**
         * This is the position of the owning store in the stores list; the device click handler
         * skips it when it clears selections.
         */
        private int storeIndex = 0;

        public PatrolDeviceAdapter(ArrayList<PatrolDeviceData> devices, int storeIndex)
        {
            this.devices = devices;
            this.storeIndex = storeIndex;
        }

        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            DeviceViewHolder holder = new DeviceViewHolder();

            if(view == null)
            {
                view = inflater.inflate(R.layout.facepass_patroldevicelist_holder, null);
                holder.container = (LinearLayout)view.findViewById(R.id.llContainer);
                holder.nameView  = (TextView)view.findViewById(R.id.tvDevice);
                holder.iconView  = (ImageView)view.findViewById(R.id.ivType);
                view.setTag(holder);
            }
            else
            {
                holder = (DeviceViewHolder)view.getTag();
            }

            holder.nameView.setText(devices.get(i).nodename);

            if(selectable)
            {
                // In selectable mode, the icon shows both states at once: online or offline, and
                // selected or not. Online names use the default text colour and offline names use
                // the light colour.
                if(devices.get(i).state.equals("1"))
                {
                    if(devices.get(i).hasClick)
                        holder.iconView.setImageResource(R.mipmap.patrol_select_online);
                    else
                        holder.iconView.setImageResource(R.drawable.green_point_shaper);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_default));
                }
                else
                {
                    if(devices.get(i).hasClick)
                        holder.iconView.setImageResource(R.mipmap.patrol_select_offline);
                    else
                        holder.iconView.setImageResource(R.drawable.graypoint_light_shaper);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_light));
                }

                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is flipped in place on the shared data object. Only a device
                        // that has just become selected clears the devices of every other store;
                        // deselecting a device leaves the other stores as they are.
                        devices.get(i).hasClick = !devices.get(i).hasClick;

                        // only devices of one store can be selected at a time
                        if(devices.get(i).hasClick)
                        {
                            for(int j = 0; j < stores.size(); j++)
                            {
                                if(j != storeIndex) {
                                    for (PatrolDeviceData data : stores.get(j).list) {
                                        data.hasClick = false;
                                    }
                                }
                            }
                        }

                        // The outer adapter is notified, not this one, so that the other stores'
                        // grids and the store button labels are also redrawn.
                        PatrolStoreAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            else
            {
                // In non-selectable mode, hasClick records that the device was already opened: an
                // online device shows the light text colour after its first tap, while offline
                // devices always use the light colour.
                if(devices.get(i).state.equals("1"))
                {
                    holder.iconView.setImageResource(R.drawable.green_point_shaper);
                    if(!devices.get(i).hasClick)
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_default));
                    else
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_light));
                }
                else
                {
                    holder.iconView.setImageResource(R.drawable.graypoint_light_shaper);
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.text_color_light));
                }

                final TextView nameView = holder.nameView;
                // The state is captured when the row is bound, so the click handler checks the
                // value the row was last drawn with.
                final String   state    = devices.get(i).state;

                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Offline devices show a toast and do not open the video screen.
                        if(!state.equals("1"))
                        {
                            ToastUtils2.showToast("设备当前不在线！", 1);
                            return;
                        }

                        devices.get(i).hasClick = true;
                        // The text is dimmed directly on this row because no refresh is requested
                        // here.
                        nameView.setTextColor(context.getResources().getColor(R.color.text_color_light));

                        Intent intent = new Intent(context, FPHikVideoActivity_.class);
                        Gson gson = new Gson();
                        // The whole device object is passed to the video screen as a JSON string
                        // under the "DeviceInfo" extra.
                        String json = gson.toJson(devices.get(i));
                        intent.putExtra("DeviceInfo", json);
                        context.startActivity(intent);
                    }
                });
            }

            return view;
        }

        private class DeviceViewHolder
        {
            LinearLayout    container;
            TextView        nameView;
            ImageView       iconView;
        }
    }
}
