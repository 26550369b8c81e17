/*
 * Subclass that builds the concern-list screen: it reads the "ShopID" and "GatewayID" extras
 * before the parent's onCreate, inflates the layout, binds the list view and wires the title bar,
 * add button and item clicks to the parent's methods. The layout is set after its own notifier is
 * restored. The setContentView override notifies that helper, so onViewChanged runs once the views
 * exist.
 */
package com.cjj.facepass.feature.mystore.device.concern;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPConcernListActivity_
        extends FPConcernListActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in initBundle joins whichever notifier is current at that
        // moment, so this helper must be installed first.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        initBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.facepass_concernlistactivity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras();
    }

    private void injectExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("ShopID")) {
                shopId = extras_.getString("ShopID");
            }
            // Either key may be absent. A missing key leaves the field at its previous value,
            // which is "" by default.
            if (extras_.containsKey("GatewayID")) {
                gatewayId = extras_.getString("GatewayID");
            }
        }
    }

    private void initBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = hasViews.internalFindViewById(R.id.fpplvList);
        View view_rlTitle = hasViews.internalFindViewById(R.id.rlTitle);
        // Any view missing from the layout comes back null and gets no listener.
        View view_tvAdd = hasViews.internalFindViewById(R.id.tvAdd);

        if (view_rlTitle != null) {
            view_rlTitle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPConcernListActivity_.this.closeActivity();
                }
            });
        }
        if (view_tvAdd != null) {
            view_tvAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPConcernListActivity_.this.openAddConcern();
                }
            });
        }
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The raw list position is passed on; selectConcern subtracts one to index
                    // concernList.
                    FPConcernListActivity_.this.selectConcern(position);
                }
            });
        }
        // Runs last because initList dereferences listView to set its adapter and refresh
        // listener. onResume relies on this having already happened.
        initList();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

}
