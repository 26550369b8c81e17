/*
 * Adapter that shows FPVipListData1 items as PushDetailHolderView rows and reuses convertView when
 * given. One listener per row uses the adapter-wide busy and pending flags to decide whether a
 * receive click sends a request.
 */
package com.cjj.facepass.feature.vip.push;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cjj.facepass.feature.vip.bean.FPVipListData1;

import java.util.ArrayList;

public class VipListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<FPVipListData1> vipList;
    private String pageType = "";

    /**
     * Set by a row's onStart after a successful receive and cleared by onEnd; while set, receive
     * clicks are ignored.
     */
    public boolean busy = false;  //忙状态标识
    /**
     * Set when a request is sent so that a second click on any row before the response is ignored.
     */
    private boolean pending = false; //待请求标识

    public VipListAdapter(Context context,
            ArrayList<FPVipListData1> vipList, String pageType){
        this.context = context;
        this.vipList = vipList;
        this.pageType = pageType;
    }

    @Override
    public int getCount() {
        return vipList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null; rows read from vipList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PushDetailHolderView holderView;

        if (convertView == null) {
            holderView = PushDetailHolderView_
                    .create(context);
        } else {
            holderView = (PushDetailHolderView) convertView;
        }

        holderView.bind(vipList.get(position),pageType);

        holderView.setOnReceiveListener(new PushDetailHolderView.OnReceiveListener() {
            @Override
            public void onStart() {
                busy=true;
                pending = false;
            }

            @Override
            public void onReceive(String pageType, String personCode) {
                // Example: a click on row A sets pending and submits; a click on row B before A's
                // response is dropped.
                if(!busy && !pending){
                    pending = true;
                    holderView.submitReceive(pageType,personCode);
                }
            }

            @Override
            public void onEnd() {
                busy=false;
                pending = false;
            }
        });

        return holderView;
    }
}
