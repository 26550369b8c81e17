/*
 * Binds the province and city picker's views and clicks through the AndroidAnnotations view
 * notifier. onCreate registers this object on its own notifier, and setting the layout then fires
 * onViewChanged. That method looks up the four views, sends the title tap to goBack and the submit
 * tap to returnSelection, and calls setupList last. No extras are read.
 */
package com.cjj.facepass.feature.mystore.store;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.manager.member.FPPullExpandableListView;
import com.cjj.facepass.feature.patrol.base.SideBar;
import com.dalbeto.control.JKImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPProvinceCityActivity_ extends FPProvinceCityActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only while init_ registers this listener, and then the previous
        // one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which fills the view fields and starts the
        // list.
        setContentView(R.layout.facepass_location2activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so setupList would run again with a new adapter and a new
        // refresh.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields must be assigned before setupList, which uses the list, side bar and letter
        // view.
        backButton = ((JKImageView) hasViews.internalFindViewById(R.id.jkivBack));
        listView = ((FPPullExpandableListView) hasViews.internalFindViewById(R.id.fpplvList));
        letterDialog = ((TextView) hasViews.internalFindViewById(R.id.dialog));
        sideBar = ((SideBar) hasViews.internalFindViewById(R.id.sidebar));
        {
            // A view missing from the layout is skipped, and no listener is attached for it.
            View view = hasViews.internalFindViewById(R.id.rlTitle);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FPProvinceCityActivity_.this.goBack();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tvSubmit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FPProvinceCityActivity_.this.returnSelection();
                    }
                });
            }
        }
        // setupList runs last, once the views and click handlers are in place.
        setupList();
    }

}
