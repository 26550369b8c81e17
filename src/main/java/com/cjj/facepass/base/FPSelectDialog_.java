/*
 * Adds view binding and extra loading to the select dialog. onCreate makes annotationHelper the
 * current notifier while initState registers this activity on it and reads the Data and Position
 * extras, then restores the previous notifier and sets the layout. Setting the layout fires
 * onViewChanged, which binds container and builds one row per option, so the rows always reflect
 * the extras loaded just before.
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

public final class FPSelectDialog_ extends FPSelectDialog
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public FPSelectDialog_()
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
        if (bundle != null)
        {
            // Data replaces the empty default list; without this key the dialog shows no rows.
            if (bundle.containsKey("Data"))
            {
                dataList = bundle.getStringArrayList("Data");
            }
            // Without Position, selectedPosition stays at its current value, which starts as -1.
            if (bundle.containsKey("Position"))
            {
                selectedPosition = bundle.getInt("Position");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        container = (LinearLayout)hasViews.internalFindViewById(R.id.vlParents);
        // addOptionViews needs container to be assigned, so binding comes first.
        addOptionViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // initState must run while annotationHelper is current so that registration reaches it;
        // the previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initState(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_selectdialog);
    }

    @Override
    public void setContentView(int i)
    {
        // Notifying after the layout is set is what runs onViewChanged and builds the rows.
        super.setContentView(i);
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
        // A new intent updates dataList and selectedPosition, but rows that already exist are not
        // rebuilt.
        loadExtras();
    }
}
