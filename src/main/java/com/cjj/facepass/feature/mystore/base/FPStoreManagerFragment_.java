/*
 * Binds FPStoreManagerFragment to its layout: inflates facepass_settingmerge, looks up the views
 * by id, wires the tab, avatar, location and date clicks, and then calls setupPager. onCreate
 * registers this fragment as a listener on its own OnViewChangedNotifier, onCreateView inflates
 * the layout, and onViewCreated fires the notifier, which calls onViewChanged. onActivityResult
 * routes picker results by request code. onDestroyView drops every view reference, so the parent's
 * null checks skip work until the view is created again.
 */
package com.cjj.facepass.feature.mystore.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.WatermarkFrameLayout;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKViewPager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPStoreManagerFragment_
    extends FPStoreManagerFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it is null before inflation and after onDestroyView, and
     * internalFindViewById returns null at those times.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FPStoreManagerFragment_() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent's onCreateView returns null, so the layout used is always the one inflated
        // here.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.facepass_settingmerge, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the notifier once the view exists calls onViewChanged, which binds the views and
        // runs setupPager once per created view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 3 and 2 equal dateRequestCode and storeRequestCode in the parent; any other code
        // goes only to the superclass.
        switch (requestCode) {
            case 3 :
                onDateResult(resultCode, data);
                break;
            case 2 :
                onStoreResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ so that the static registerOnViewChangedListener
        // call attaches this fragment to its own notifier; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references lets the parent's null checks on locationText, dateText,
        // pushImage and dataInputTab skip work while no view exists.
        contentView_ = null;
        viewPager = null;
        clerkTab = null;
        storeTab = null;
        deviceTab = null;
        dataInputTab = null;
        locationText = null;
        pushImage = null;
        framePanel = null;
        dateText = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the id is missing from the layout, and click listeners are
        // attached only to views that were found.
        viewPager = ((JKViewPager) hasViews.internalFindViewById(R.id.jkvpPager));
        clerkTab = ((LinearLayout) hasViews.internalFindViewById(R.id.llClerkList));
        storeTab = ((LinearLayout) hasViews.internalFindViewById(R.id.llStoreList));
        deviceTab = ((LinearLayout) hasViews.internalFindViewById(R.id.llDeviceList));
        dataInputTab = ((LinearLayout) hasViews.internalFindViewById(R.id.llDataInput));
        locationText = ((TextView) hasViews.internalFindViewById(R.id.tvLocation));
        pushImage = ((JKImageView) hasViews.internalFindViewById(R.id.jkivPush));
        framePanel = ((WatermarkFrameLayout) hasViews.internalFindViewById(R.id.framePanel));
        dateText = ((TextView) hasViews.internalFindViewById(R.id.tvDate));
        // These two views get click listeners but are not kept in fields.
        View view_vlLocation = hasViews.internalFindViewById(R.id.vlLocation);
        View view_rlDate = hasViews.internalFindViewById(R.id.rlDate);
        if (storeTab!= null) {
            storeTab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPStoreManagerFragment_.this.selectStoreTab();
                }

            });
        }
        if (deviceTab!= null) {
            deviceTab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPStoreManagerFragment_.this.selectDeviceTab();
                }

            });
        }
        if (clerkTab!= null) {
            clerkTab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPStoreManagerFragment_.this.selectClerkTab();
                }

            });
        }
        if (dataInputTab!= null) {
            dataInputTab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPStoreManagerFragment_.this.selectDataInputTab();
                }

            });
        }
        if (pushImage!= null) {
            pushImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPStoreManagerFragment_.this.openMainMenu();
                }

            });
        }
        if (view_vlLocation!= null) {
            view_vlLocation.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPStoreManagerFragment_.this.openCityPicker();
                }

            });
        }
        if (view_rlDate!= null) {
            view_rlDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPStoreManagerFragment_.this.openDatePicker();
                }

            });
        }
        // Runs last so that setupPager finds every view field set; it builds a new adapter each
        // time the view is created.
        setupPager();
    }

}
