/*
 * Creates a VipListItemView in code and wires its child views through the AndroidAnnotations
 * view-change callback. The constructor registers this view on its own notifier. build then calls
 * onFinishInflate, which inflates facepass_storeviplistholder1 into the view once and fires that
 * notifier. onViewChanged then looks up the children into the inherited fields, sets click
 * handlers and calls recycle. Creating the view through build is what triggers inflation; the
 * constructor alone only registers the listener.
 */
package com.cjj.facepass.feature.vip.vip;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.vip.base.FPStarImageView;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;

public final class VipListItemView2 extends VipListItemView implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * Stops the layout from being inflated twice if onFinishInflate runs more than once.
     */
    private boolean inflated = false;
    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    public VipListItemView2(Context context) {
        super(context);
        resetViews();
    }

    /**
     * A view created in code is not finished by a LayoutInflater, so onFinishInflate is called
     * here to inflate the layout and bind the children.
     */
    public static VipListItemView build(Context context) {
        VipListItemView2 vipListItemView2 = new VipListItemView2(context);
        vipListItemView2.onFinishInflate();
        return vipListItemView2;
    }

    private void resetViews() {
        // This view's notifier is swapped in only long enough to register the listener, then the
        // previous notifier is restored so other views' registrations do not land on this one.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        this.nameText = (JKTextView) hasViews.internalFindViewById(R.id.jktvName);
        this.phoneText = (JKTextView) hasViews.internalFindViewById(R.id.jktvPhone);
        this.typeText = (JKTextView) hasViews.internalFindViewById(R.id.jktvType);
        this.starImage = (FPStarImageView) hasViews.internalFindViewById(R.id.jkivImage);
        this.avatar = (JKImageView) hasViews.internalFindViewById(R.id.jkivPhone);
        this.container = (RelativeLayout) hasViews.internalFindViewById(R.id.rlContainer);
        // A lookup returns null when the layout lacks the id, so listeners are set only on views
        // that were found; the phone text and the avatar both call avatar().
        if (this.phoneText != null) {
            this.phoneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VipListItemView2.this.avatar();
                }
            });
        }
        if (this.avatar != null) {
            this.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VipListItemView2.this.avatar();
                }
            });
        }
        // recycle() runs only after every child field has been assigned.
        recycle();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // HasViews is satisfied by searching this view's own hierarchy.
        return findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!this.inflated) {
            this.inflated = true;
            inflate(getContext(), R.layout.facepass_storeviplistholder1, this);
            // Notifying after inflation is what makes onViewChanged run with the children already
            // present.
            this.viewNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
        }
        // The superclass hook runs on every call, even when inflation is skipped.
        super.onFinishInflate();
    }
}
