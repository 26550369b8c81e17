/*
 * Binds the layout to the base fragment. It inflates the layout when the base returns no view,
 * looks up each view by id into the inherited fields, wires the tab, menu, location and date
 * clicks to the base methods, and then calls initData. Lookup runs through an
 * OnViewChangedNotifier: the listener is registered during onCreate and fired from onViewCreated,
 * so binding happens once the root view exists. Picker results are dispatched by request code.
 * onDestroyView nulls every view field, so the base class's null checks treat the fragment as
 * unbound.
 */
package com.cjj.facepass.feature.vip.base;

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

public final class FPVipMannagerFragment_
        extends FPVipMannagerFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;

    /**
     * Notifier owned by this instance. Only listeners registered while it is the current notifier
     * are called by notifyViewChanged.
     */
    private final OnViewChangedNotifier injectorHelper_ = new OnViewChangedNotifier();

    private void initFromBundle(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has set to injectorHelper_.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current only for the duration of onCreate, so that the
        // registration attaches to it. The previous notifier is then restored.
        OnViewChangedNotifier previousOne = OnViewChangedNotifier.replaceNotifier(injectorHelper_);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousOne);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The base class returns null, so this layout is the one actually used.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.facepass_pushmerge, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the fields makes refreshData, setPushImage and the panel methods do nothing
        // between onDestroyView and the next onViewCreated.
        rootView = null;
        jkvpPager = null;
        llRepeatList = null;
        llVipList = null;
        llVipPush = null;
        llVipAdd = null;
        jkivPush = null;
        framePanel = null;
        tvDate = null;
        tvLocation = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged here because rootView is now set. Lookups return null while it is
        // null.
        injectorHelper_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        jkvpPager = (JKViewPager) finder.internalFindViewById(R.id.jkvpPager);
        llRepeatList = (LinearLayout) finder.internalFindViewById(R.id.llRepeatList);
        llVipList = (LinearLayout) finder.internalFindViewById(R.id.llVipList);
        llVipPush = (LinearLayout) finder.internalFindViewById(R.id.llVipPush);
        llVipAdd = (LinearLayout) finder.internalFindViewById(R.id.llVipAdd);
        jkivPush = (JKImageView) finder.internalFindViewById(R.id.jkivPush);
        framePanel = (WatermarkFrameLayout) finder.internalFindViewById(R.id.framePanel);
        tvDate = (TextView) finder.internalFindViewById(R.id.tvDate);
        tvLocation = (TextView) finder.internalFindViewById(R.id.tvLocation);
        // These two views are only click targets and are not kept in fields.
        View view_vlLocation = finder.internalFindViewById(R.id.vlLocation);
        View view_rlDate = finder.internalFindViewById(R.id.rlDate);

        // Each listener is attached only if its view exists in the layout.
        if (llVipList != null) {
            llVipList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showVipListPage();
                }
            });
        }

        if (llRepeatList != null) {
            llRepeatList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRepeatListPage();
                }
            });
        }

        if (llVipPush != null) {
            llVipPush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPushListPage();
                }
            });
        }

        if (llVipAdd != null) {
            llVipAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAddVipPage();
                }
            });
        }

        if (jkivPush != null) {
            jkivPush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMainMenu();
                }
            });
        }

        if (view_vlLocation != null) {
            view_vlLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openStoreList();
                }
            });
        }

        if (view_rlDate != null) {
            view_rlDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDatePicker();
                }
            });
        }

        // initData runs last because it reads tvDate, tvLocation, jkivPush and jkvpPager, and then
        // calls panel methods that use the tab views.
        initData();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before inflation and after onDestroyView.
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 comes from openStoreList and request 3 from openDatePicker. Other codes are
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                onStoreSelected(resultCode, data);
                break;
            case 3:
                onDateSelected(resultCode, data);
                break;
        }
    }
}
