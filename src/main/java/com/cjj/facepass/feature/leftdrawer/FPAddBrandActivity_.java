/*
 * Binds FPAddBrandActivity's view fields through the AndroidAnnotations view-change hooks.
 * onCreate makes annotationHelper the current notifier while registering this activity and running
 * the base onCreate, then restores the previous notifier and sets the layout. Each setContentView
 * overload notifies annotationHelper, which calls onViewChanged to look up the views and then run
 * setupListeners.
 */
package com.cjj.facepass.feature.leftdrawer;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPAddBrandActivity_
    extends FPAddBrandActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    private void initAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so annotationHelper must be swapped
        // in before initAnnotations and the previous one restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is inflated after the base onCreate, so the view lookups and listener setup
        // run only once content exists.
        setContentView(R.layout.facepass_addbrand_activity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.backLayout = ((RelativeLayout) finder.internalFindViewById(R.id.rlTitle));
        this.generationLayout = ((RelativeLayout) finder.internalFindViewById(R.id.rlGeneration));
        this.listLayout = ((LinearLayout) finder.internalFindViewById(R.id.llList));
        this.addButton = ((TextView) finder.internalFindViewById(R.id.tvAdd));
        this.nameInput = ((EditText) finder.internalFindViewById(R.id.etName));
        this.arrowImage = ((ImageView) finder.internalFindViewById(R.id.ivShow));
        this.ageList = ((RecyclerView) finder.internalFindViewById(R.id.rlvAge));
        // Called only after every field above is assigned, because setupListeners dereferences
        // them.
        setupListeners();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
