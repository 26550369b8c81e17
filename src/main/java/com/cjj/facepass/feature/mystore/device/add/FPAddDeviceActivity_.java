/*
 * Subclass that reads the TYPE and DeviceData extras into the parent's fields, inflates the
 * add-device layout, binds each view by id, wires clicks for the back row, submit, scan and store
 * row, and then calls the parent's initData. The order in onCreate matters: extras are loaded and
 * the view listener is registered before super.onCreate restores saved state, and setContentView
 * comes last so the views exist when onViewChanged fires.
 */
package com.cjj.facepass.feature.mystore.device.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPAddDeviceActivity_
    extends FPAddDeviceActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier fired by every setContentView overload; init_ registers this activity on it as
     * listener.
     */
    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so registration in init_ attaches to it, then puts the
        // previous one back after super.onCreate.
        OnViewChangedNotifier previousHolder = OnViewChangedNotifier.replaceNotifier(holder) ;
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHolder);
        // Called after super.onCreate so restored state is in place before onViewChanged runs
        // initData.
        setContentView(R.layout.facepass_adddeviceactivity);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Each overload notifies again, so a later setContentView rebinds all fields and reruns
        // initData.
        holder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        holder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        holder.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reloads the extras when the intent is replaced; initData is not run again, so the form
        // keeps what it already shows.
        loadExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the fields the parent uses; an id missing from the layout leaves that field null.
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvScan = ((TextView) hasViews.internalFindViewById(R.id.tvScan));
        tvID = ((JKEditText) hasViews.internalFindViewById(R.id.tvID));
        tvStore = ((TextView) hasViews.internalFindViewById(R.id.tvStore));
        tvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tvSubmit));
        vlName = ((LinearLayout) hasViews.internalFindViewById(R.id.vlName));
        vlGateway = ((LinearLayout) hasViews.internalFindViewById(R.id.vlGateway));
        vlID = ((LinearLayout) hasViews.internalFindViewById(R.id.vlID));
        jketName = ((JKEditText) hasViews.internalFindViewById(R.id.jketName));
        jketGateway = ((JKEditText) hasViews.internalFindViewById(R.id.jketGateway));
        jkivDelete = ((JKImageView) hasViews.internalFindViewById(R.id.jkivDelete));
        View view_rlTitle = hasViews.internalFindViewById(R.id.rlTitle);
        View view_vlStore = hasViews.internalFindViewById(R.id.vlStore);
        // Listeners are attached only to views present in the layout.
        if (view_rlTitle!= null) {
            view_rlTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPAddDeviceActivity_.this.exit();
                }

            }
            );
        }
        if (tvSubmit!= null) {
            tvSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPAddDeviceActivity_.this.submit();
                }

            }
            );
        }
        if (tvScan!= null) {
            tvScan.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPAddDeviceActivity_.this.scanQrCode();
                }

            }
            );
        }
        if (view_vlStore!= null) {
            view_vlStore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPAddDeviceActivity_.this.chooseStore();
                }

            }
            );
        }
        // Runs last so every field above is already bound before the parent reads them.
        initData();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier .registerOnViewChangedListener(this);
        loadExtras_();
    }

    /**
     * Keys that are absent leave the parent's defaults, so without DeviceData the screen stays in
     * add mode.
     */
    private void loadExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("TYPE")) {
                type = extras_.getString("TYPE");
            }
            if (extras_.containsKey("DeviceData")) {
                deviceDataJson = extras_.getString("DeviceData");
            }
        }
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Unchecked cast; a view of the wrong class fails with ClassCastException at the
        // assignment.
        return ((T) findViewById(id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 1, the store picker opened by chooseStore, is handled; other results go to the
        // parent only.
        switch (requestCode) {
            case 1 :
                onStoreResult(resultCode, data);
                break;
            default:
                break;
        }
    }

}
