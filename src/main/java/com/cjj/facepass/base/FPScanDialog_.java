/*
 * Adds view binding and extra loading to the scan dialog. onCreate makes annotationHelper the
 * current notifier while initState registers this activity on it and reads the DeviceID extra into
 * deviceId, then restores the previous notifier and sets the selection layout. Setting the layout
 * fires onViewChanged, which binds container and builds the rows through addHolders. Because the
 * extra is loaded first, the input row shows the passed device id.
 */
package com.cjj.facepass.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPScanDialog_ extends FPScanDialog
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public FPScanDialog_()
    {
    }

    private void initState(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    private void loadExtras()
    {
        Bundle bundle = getIntent().getExtras();
        // Only DeviceID is read; without it, deviceId keeps its constructor default.
        if (bundle != null && bundle.containsKey("DeviceID"))
        {
            deviceId = bundle.getString("DeviceID");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        container = (LinearLayout)hasViews.internalFindViewById(R.id.vlParents);
        // addHolders needs container to be assigned, so binding comes first.
        addHolders();
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Registration must happen while annotationHelper is current; the previous notifier is
        // restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initState(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_selectdialog);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        // Notifying after the layout is in place is what triggers onViewChanged and the row
        // building.
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent)
    {
        super.setIntent(intent);
        // A new intent updates deviceId but does not refill the input row that has already been
        // built.
        loadExtras();
    }
}
