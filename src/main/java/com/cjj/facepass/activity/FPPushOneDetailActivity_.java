/*
 * Subclass that binds FPPushOneDetailActivity to its layout. onCreate registers for view changes,
 * copies the PushData and VipData extras, runs the base onCreate and then sets the content view.
 * The onViewChanged that follows binds the image and text views, wires the back button, and calls
 * LoadData, which needs both the extras and the views.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPPushOneDetailActivity_
    extends FPPushOneDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in only during the base onCreate, so registration goes to this instance's
        // notifier; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The content view is set last, so the extras are in place when LoadData runs.
        setContentView(R.layout.facepass_pushonedetailactivity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change rebinds the views and parses the JSON again.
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
     * Each key is copied only when present, so a missing key leaves its empty default.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("PushData")) {
                this.PushData = extras_.getString("PushData");
            }
            if (extras_.containsKey("VipData")) {
                this.VipData = extras_.getString("VipData");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled by hand only below API level 5.
        if (Build.VERSION.SDK_INT < 5) {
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
        // A new intent replaces the stored JSON strings, but the views are refreshed only on the
        // next view change.
        injectExtras_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        jkivTarget = ((JKImageView) hasViews.internalFindViewById(R.id.jkivTarget));
        tvLevel = ((TextView) hasViews.internalFindViewById(R.id.tvLevel));
        tvPushDetail = ((TextView) hasViews.internalFindViewById(R.id.tvPushDetail));
        tvPhone = ((TextView) hasViews.internalFindViewById(R.id.tvPhone));
        jkivHead = ((JKImageView) hasViews.internalFindViewById(R.id.jkivHead));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        {
            View view = hasViews.internalFindViewById(R.id.jkivBack);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FPPushOneDetailActivity_.this.GoBack();
                    }

                }
                );
            }
        }
        // Runs after all six views are bound, because LoadData writes to them.
        LoadData();
    }

}
