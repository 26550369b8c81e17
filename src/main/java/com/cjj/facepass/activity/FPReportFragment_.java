/*
 * Gives FPReportFragment its layout and view bindings. onCreate registers this instance as a
 * listener on its own notifier. onCreateView inflates the layout when the parent returns none and
 * keeps it as rootView. onViewCreated then fires onViewChanged, which assigns the view fields,
 * binds the arrow clicks and calls setupPager. rootView is cleared in onDestroyView, so lookups
 * between then and the next onCreateView return null.
 */
package com.cjj.facepass.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPMainScrollView;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKViewPager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPReportFragment_ extends FPReportFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the inflated layout and the only source for findViewById in this class.
     */
    private View rootView;

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View findViewById(int id) {
        // Before the layout exists, or after it is destroyed, lookups yield null instead of
        // failing.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.facepass_mainmerge, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the parent's call so the old view tree is not kept once the view is gone.
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying here, after onCreateView has returned, makes the field binding and setupPager
        // run each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        arrowLeft = ((JKImageView) hasViews.internalFindViewById(R.id.jkivArrowLeft));
        scrollView = ((FPMainScrollView) hasViews.internalFindViewById(R.id.fpmsvScroll));
        datePager = ((JKViewPager) hasViews.internalFindViewById(R.id.jkvpPager));
        arrowRight = ((JKImageView) hasViews.internalFindViewById(R.id.jkivArrowRight));
        dateTitle = ((TextView) hasViews.internalFindViewById(R.id.tvDateTitle));
        if (arrowLeft!= null) {
            arrowLeft.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPReportFragment_.this.goToPreviousPage();
                }

            }
            );
        }
        if (arrowRight!= null) {
            arrowRight.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FPReportFragment_.this.goToNextPage();
                }

            }
            );
        }
        // Called last because it dereferences the scroll view, pager, arrows and title assigned
        // above.
        setupPager();
    }

}
