/*
 * Adds view binding to the photo viewer. onCreate makes annotationHelper the current notifier
 * while initState registers this activity on it, restores the previous notifier after
 * super.onCreate, and then sets the photo layout. Setting the layout fires onViewChanged, which
 * binds imageView and titleView, makes a tap on the title bar close the screen, and then triggers
 * the first photo load. The photo extras are read inside loadPhoto itself, so no extra loading
 * happens here.
 */
package com.cjj.facepass.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoViewActivity_ extends PhotoViewActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public PhotoViewActivity_()
    {
    }

    private void initState(Bundle bundle)
    {
        // The static call adds this activity to whichever notifier is current, which onCreate has
        // just set to annotationHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        imageView = (ImageView)hasViews.internalFindViewById(com.cjj.facepass.R.id.ivPhoto);
        titleView = (TextView)hasViews.internalFindViewById(com.cjj.facepass.R.id.tvTitle);
        View view = hasViews.internalFindViewById(com.cjj.facepass.R.id.rlTitle);
        // The close listener is attached only when the layout contains rlTitle.
        if (view != null)
        {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    close();
                }
            }
);
        }
        // Loading runs only after imageView is assigned, since loadPhoto sets both the transition
        // name and the drawable on it.
        refreshPhoto();
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Registration must happen while annotationHelper is current; super.onCreate, which
        // requests the window feature, runs before any content is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initState(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged and with it the first photo load.
        setContentView(com.cjj.facepass.R.layout.activity_photoview);
    }

    @Override
    public void setContentView(int i)
    {
        // Notifying after the super call means onViewChanged always searches the views that were
        // just set.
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
}
