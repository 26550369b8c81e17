/*
 * Binds the store edit screen's views, extras and clicks through the AndroidAnnotations view
 * notifier. onCreate registers this object on its own notifier and reads the "StoreData" extra
 * into storeJson before the parent's onCreate restores the saved state. Setting the layout then
 * fires onViewChanged, which looks up every view, attaches the click handlers and calls bindData
 * last. onActivityResult sends the picker's request code on to onProvinceCityResult.
 */
package com.cjj.facepass.feature.mystore.store;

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

public final class FPModifyStoreActivity_ extends FPModifyStoreActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only while init_ registers this listener, and the previous one
        // is put back so other screens are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are loaded before the parent's onCreate, so storeJson is ready before any
        // binding.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the parent has restored initialized, province and city, so the
        // bindData that this triggers sees the restored values.
        setContentView(R.layout.facepass_modifystoreactivity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadExtras_();
    }

    private void loadExtras_() {
        Bundle intentExtras_ = getIntent().getExtras();
        // If the extras or the "StoreData" key are missing, storeJson stays null and the screen
        // opens in add mode.
        if (intentExtras_!= null) {
            if (intentExtras_.containsKey("StoreData")) {
                storeJson = intentExtras_.getString("StoreData");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so each call looks up the views again and runs
        // bindData again.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1 is the value of the parent's requestCode field, which is used to open the picker.
            case 1 :
                onProvinceCityResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent reloads storeJson, but the form is only bound again on the next
        // setContentView.
        loadExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All fields are assigned before bindData, which uses them.
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        locationView = ((TextView) hasViews.internalFindViewById(R.id.tvLocation));
        submitView = ((TextView) hasViews.internalFindViewById(R.id.tvSubmit));
        nameEdit = ((JKEditText) hasViews.internalFindViewById(R.id.jketName));
        addressEdit = ((JKEditText) hasViews.internalFindViewById(R.id.jketAddress));
        timeEdit = ((JKEditText) hasViews.internalFindViewById(R.id.jketTime));
        deleteButton = ((JKImageView) hasViews.internalFindViewById(R.id.jkivDelete));
        nameLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.vlName));
        addressLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.vlAddress));
        timeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.vlTime));
        {
            // Tapping the title area leaves through exitWithResult, the same path as the back key.
            View view = hasViews.internalFindViewById(R.id.rlTitle);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FPModifyStoreActivity_.this.exitWithResult();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.jkivRepeatTime);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FPModifyStoreActivity_.this.showRepeatTimeDialog();
                    }
                });
            }
        }
        {
            // The submit and delete listeners are attached only when those views exist in the
            // layout.
            if (submitView!= null) {
                submitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FPModifyStoreActivity_.this.saveStore();
                    }
                });
            }
        }
        {
            if (deleteButton!= null) {
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FPModifyStoreActivity_.this.deleteStore();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.vlLocation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FPModifyStoreActivity_.this.openProvinceCity();
                    }
                });
            }
        }
        // bindData runs last, after every view and listener is in place.
        bindData();
    }

}
