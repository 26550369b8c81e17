/*
 * Adds view binding to FPAddVipFragment using AndroidAnnotations. onCreate registers this fragment
 * with its own notifier, and onCreateView inflates facepass_vipaddholder. onViewCreated then fires
 * the notifier, so onViewChanged finds the two layouts, sets their click handlers and applies the
 * VIP-service visibility. onDestroyView drops the view references, so a later visibility call
 * finds null and does nothing.
 */
package com.cjj.facepass.feature.vip.regist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cjj.facepass.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPAddVipFragment_ extends FPAddVipFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    /**
     * The bundle is not read; the only work is registering this fragment with whichever notifier
     * is current, which onCreate has just set to viewNotifier.
     */
    private void injectBundle(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.secondLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llRegist2));
        View firstLayout = hasViews.internalFindViewById(R.id.llRegist1);
        if (firstLayout != null) {
            firstLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAddVipFragment_.this.openAddVip();
                }
            });
        }

        if (this.secondLayout != null) {
            this.secondLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FPAddVipFragment_.this.openCaptureList();
                }
            });
        }

        this.updateLayoutVisibility();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        T result = null;
        // Before onCreateView or after onDestroyView there is no root view, so every lookup
        // returns null.
        if (this.rootView == null) {
            return null;
        }
        else {
            result = rootView.findViewById(id);
            return result;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The previous notifier is restored after super.onCreate so registrations made elsewhere
        // go to their own notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        this.injectBundle(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, parent, savedInstanceState);
        // The base onCreateView returns null, so this fallback supplies the layout; attachToRoot
        // is false because the fragment manager adds the returned view to parent itself.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.facepass_vipaddholder, parent, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.secondLayout = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewNotifier.notifyViewChanged(this);
    }
}
