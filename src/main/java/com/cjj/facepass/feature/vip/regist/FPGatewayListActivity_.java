/*
 * Subclass of the gateway list screen that reads its intent extras and wires its views. onCreate
 * registers this screen for view-change notices and reads ShopID and GatewayID, runs the parent
 * onCreate, and then sets the layout. Each setContentView override sends a notice, which makes
 * onViewChanged look up the list and title, attach the close and row-click handlers, and call
 * initList. Because the layout is set after the parent onCreate, the views and adapter exist
 * before onResume asks the list to refresh.
 */
package com.cjj.facepass.feature.vip.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPGatewayListActivity_
    extends FPGatewayListActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for init_ and the parent onCreate, so the registration
        // in init_ goes to this screen's notifier; the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_gatewaylistactivity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups go through internalFindViewById below, which casts findViewById's result to
        // the requested type.
        listView = ((FPPushListView) hasViews.internalFindViewById(R.id.fpplvList));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        {
            View view = hasViews.internalFindViewById(R.id.rlTitle);
            if (view!= null) {
                // A tap on the title bar calls closeScreen, which finishes the screen without
                // setting a result.
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FPGatewayListActivity_.this.closeScreen();
                    }

                }
                );
            }
        }
        if (listView != null) {
            // The AdapterView position is passed unchanged to returnSelected, which applies the
            // offset of one.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FPGatewayListActivity_.this.returnSelected(position);
                }

            }
            );
        }
        initList();
    }

    /**
     * A key that is absent leaves its field at the default empty string; a key that is present
     * overwrites the field with whatever string it holds.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("ShopID")) {
                shopId = extras_.getString("ShopID");
            }
            if (extras_.containsKey("GatewayID")) {
                gatewayId = extras_.getString("GatewayID");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
