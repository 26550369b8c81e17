/*
 * Generated subclass that builds the row's layout and binds its child views. create constructs an
 * instance and calls onFinishInflate, which inflates the layout into the view itself. It then
 * notifies onViewChanged, which looks up the six child views and calls onBound. The injected flag
 * limits inflation to the first onFinishInflate call.
 */
package com.cjj.facepass.feature.vip.push;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.vip.base.FPStarImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PushDetailHolderView_ extends PushDetailHolderView
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private boolean injected = false;

    public PushDetailHolderView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use this instead of the constructor, because the constructor alone leaves the child views
     * null until onFinishInflate runs.
     */
    public static PushDetailHolderView create(Context context) {
        PushDetailHolderView_ instance = new PushDetailHolderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Temporarily installs this view's notifier so the registration lands on it, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout a second time if onFinishInflate is called again.
        if (!injected) {
            injected = true;
            inflate(getContext(), R.layout.facepass_pushdetailholder, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        typeNameView = ((TextView) hasViews.internalFindViewById(R.id.tvPushDetail));
        avatarView = ((FPStarImageView) hasViews.internalFindViewById(R.id.jkivHead));
        receiveButton = ((TextView) hasViews.internalFindViewById(R.id.tvReceive));
        nameView = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        clerkView = ((TextView) hasViews.internalFindViewById(R.id.tvClerk));
        detailHolder = ((LinearLayout) hasViews.internalFindViewById(R.id.llPushDetailHolder));
        onBound();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }
}
