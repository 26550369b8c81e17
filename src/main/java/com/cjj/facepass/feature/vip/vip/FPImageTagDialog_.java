/*
 * Makes FPImageTagDialog usable as a screen: it copies intent extras into the parent's fields,
 * inflates the facepass_addtagdialog layout, binds the views by id, wires the submit, picture and
 * capture buttons, and then calls initContent. The notifier swap in onCreate sends the
 * view-changed callback to this instance, and setContentView triggers that callback.
 */
package com.cjj.facepass.feature.vip.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPProgressImageView;
import com.dalbeto.control.JKEditText;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPImageTagDialog_ extends FPImageTagDialog implements HasViews, OnViewChangedListener {
    /**
     * Holds the listeners registered while it is the current notifier, and calls them back each
     * time setContentView notifies.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.injectExtras();
    }

    /**
     * Each field is overwritten only when its key is present, so a missing NoRequest keeps false
     * and a missing Position keeps -1.
     */
    private void injectExtras() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("VipId")) {
                this.vipId = extras.getString("VipId");
            }

            if (extras.containsKey("ImageTag")) {
                this.imageTagJson = extras.getString("ImageTag");
            }

            if (extras.containsKey("NoRequest")) {
                this.noRequest = extras.getBoolean("NoRequest");
            }

            if (extras.containsKey("Position")) {
                this.position = extras.getInt("Position");
            }

            if (extras.containsKey("ImageInfo")) {
                this.imageInfoJson = extras.getString("ImageInfo");
            }

        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.descriptionEdit = (JKEditText) hasViews.internalFindViewById(R.id.jktvName);
        this.titleText = (TextView) hasViews.internalFindViewById(R.id.tvTitle);
        this.submitText = (TextView) hasViews.internalFindViewById(R.id.tvSubmit);
        this.progressImage = (FPProgressImageView) hasViews.internalFindViewById(R.id.jkivImage);
        this.pictureView = (ImageView) hasViews.internalFindViewById(R.id.ivPicture);
        this.captureView = (ImageView) hasViews.internalFindViewById(R.id.ivCapture);
        if (this.submitText != null) {
            this.submitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPImageTagDialog_.this.submit();
                }
            });
        }

        if (this.pictureView != null) {
            this.pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPImageTagDialog_.this.choosePicture();
                }
            });
        }

        if (this.captureView != null) {
            this.captureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPImageTagDialog_.this.takePhoto();
                }
            });
        }

        this.initContent();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return this.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration inside init lands in viewHelper because it is the current notifier at
        // that moment. The previous notifier is restored before the layout is set, and
        // setContentView then fires onViewChanged. This still runs after super.onCreate has called
        // finish because of saved state.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        this.init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        this.setContentView(R.layout.facepass_addtagdialog);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent refreshes only the extras; initContent is not run again, so the content
        // already shown stays the same.
        super.setIntent(newIntent);
        this.injectExtras();
    }
}
