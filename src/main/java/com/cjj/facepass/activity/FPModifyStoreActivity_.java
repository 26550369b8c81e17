/*
 * Subclass that binds FPModifyStoreActivity to its layout. onCreate registers this instance as the
 * view listener, copies the StoreData extra, lets the base restore its state, then sets the
 * content view. Each setContentView overload notifies onViewChanged, which looks up the views,
 * wires the delete, back, location and submit clicks, and finally calls SetupForm. Activity
 * results for request code 1 are routed to onLocationPicked.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPModifyStoreActivity_
    extends FPModifyStoreActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while the base onCreate runs, so the registration in
        // init_ goes to this instance's notifier; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last, after the base has restored Init, Province and City, because the notification
        // it triggers ends in SetupForm.
        setContentView(R.layout.facepass_modifystoreactivity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change rebinds the views and runs SetupForm again.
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

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * StoreData is overwritten only when the key exists, so without the extra it stays null and
     * the form opens in add mode.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("StoreData")) {
                this.StoreData = extras_.getString("StoreData");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 1 is REQUEST_LOCATION; results for other request codes are only passed to the base.
            case  1 :
                onLocationPicked(resultCode, data);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the back key is mapped to onBackPressed by hand; on later levels this
        // branch never runs.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                 && (event.getRepeatCount() == 0)) {
                this.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads StoreData, but the form is rebuilt only on the next view change.
        injectExtras_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type throws ClassCastException where the
        // result is assigned.
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        tvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tvSubmit));
        tvLocation = ((TextView) hasViews.internalFindViewById(R.id.tvLocation));
        jkivDelete = ((JKImageView) hasViews.internalFindViewById(R.id.jkivDelete));
        jketName = ((JKEditText) hasViews.internalFindViewById(R.id.jketName));
        jketAddress = ((JKEditText) hasViews.internalFindViewById(R.id.jketAddress));
        jketBrand = ((JKEditText) hasViews.internalFindViewById(R.id.jketBrand));
        vlName = ((LinearLayout) hasViews.internalFindViewById(R.id.vlName));
        vlAddress = ((LinearLayout) hasViews.internalFindViewById(R.id.vlAddress));
        vlBrand = ((LinearLayout) hasViews.internalFindViewById(R.id.vlBrand));
        {
            View view = hasViews.internalFindViewById(R.id.jkivDelete);
            // Each click listener is attached only when the layout contains that view.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FPModifyStoreActivity_.this.ConfirmDelete();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.jkivBack);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FPModifyStoreActivity_.this.GoBack();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.vlLocation);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FPModifyStoreActivity_.this.OpenLocationPicker();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvSubmit);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FPModifyStoreActivity_.this.Submit();
                    }

                }
                );
            }
        }
        // Runs after all fields and listeners are bound, since SetupForm uses them.
        SetupForm();
    }

}
