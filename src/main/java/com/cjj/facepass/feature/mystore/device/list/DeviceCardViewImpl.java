/*
 * Builds a DeviceCardView from the facepass_devicelistholder layout and assigns its view fields.
 * The constructor registers the card as a listener on its own notifier. create then calls
 * onFinishInflate by hand, which inflates the layout once and fires that notifier. Firing the
 * notifier calls onViewChanged, which looks up each view by id and then runs onViewsBound.
 */
package com.cjj.facepass.feature.mystore.device.list;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.cjj.facepass.R;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeviceCardViewImpl
        extends DeviceCardView
        implements HasViews, OnViewChangedListener {
    /**
     * Keeps the layout from being inflated twice into the same card if onFinishInflate is called
     * again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DeviceCardViewImpl(Context context) {
        super(context);
        initNotifier();
    }

    /**
     * The static registration goes to whichever notifier is current. This card's notifier is
     * swapped in just for that call and the previous one is put back, so other registrations are
     * untouched.
     */
    private void initNotifier() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.facepass_devicelistholder, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        deviceIcon = ((JKImageView) hasViews.internalFindViewById(R.id.jkivDeviceIcon));
        videoLabel = ((JKTextView) hasViews.internalFindViewById(R.id.jktvType));
        nameText = ((JKTextView) hasViews.internalFindViewById(R.id.jktvName));
        addressText = ((JKTextView) hasViews.internalFindViewById(R.id.jktvAddress));
        shopText = ((JKTextView) hasViews.internalFindViewById(R.id.jktvShop));
        typeLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlType));
        onViewsBound();
    }

    /**
     * A card built in code gets no XML inflation, so onFinishInflate is called here. This loads
     * the layout and binds the fields before the card is returned.
     */
    public static DeviceCardView create(Context context) {
        DeviceCardViewImpl instance = new DeviceCardViewImpl(context);
        instance.onFinishInflate();
        return instance;

    }

    /**
     * Unchecked generic cast, so a wrong view type only fails at the explicit cast in
     * onViewChanged.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
