/*
 * Connects FPIntroduceActivity to the gnjiesao layout. onCreate registers this object for
 * view-change events and then sets the layout. onViewChanged binds the progress bar, container and
 * title, hooks the title bar to goBack, and then calls setupWebView.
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

public final class FPIntroduceActivity_
    extends FPIntroduceActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current so the registration in init_ lands on it. The
        // earlier notifier is restored once the parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.gnjiesao);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant fires onViewChanged, so a second layout call would bind the
        // views again and build another WebView.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All three views must be bound before setupWebView, which uses each of them right away.
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        flContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.flContainer));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tvTitle));
        {
            View view = hasViews.internalFindViewById(R.id.rlTitle);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FPIntroduceActivity_.this.goBack();
                    }

                }
                );
            }
        }
        // Called last. It reads the url and title from the starting Intent and starts the load.
        setupWebView();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain findViewById. It returns null when the id is missing, which is what the rlTitle
        // null check guards against.
        return((T)(findViewById(id)));
    }

}
