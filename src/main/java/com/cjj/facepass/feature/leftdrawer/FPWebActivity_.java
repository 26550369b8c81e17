/*
 * Binds the web screen's views and the title bar's exit click, then starts the WebView setup.
 * onCreate swaps in this activity's notifier so the listener registration lands on it, restores
 * the previous notifier after super.onCreate, and sets the layout last. Every setContentView
 * variant then fires onViewChanged.
 */
package com.cjj.facepass.feature.leftdrawer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPWebActivity_ extends FPWebActivity
        implements HasViews, OnViewChangedListener {
    /**
     * Fires onViewChanged each time content is set.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    private void injectAnnotations(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        progressBar = (ProgressBar) finder.internalFindViewById(R.id.progressBar);
        container = (FrameLayout) finder.internalFindViewById(R.id.flContainer);
        titleView = (TextView) finder.internalFindViewById(R.id.tvTitle);
        View imageView = finder.internalFindViewById(R.id.rlTitle);
        // The title bar acts only as the exit button and is wired only if the layout contains it.
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FPWebActivity_.this.exit();
                }
            });
        }
        // Called only after the progress bar, container and title view are assigned, since
        // initWebView uses all three.
        initWebView();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousContext = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContext);
        setContentView(R.layout.facepass_webactivity);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.annotationHelper.notifyViewChanged(this);
    }
}
