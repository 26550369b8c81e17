/*
 * Subclass that wires up the clerk picker: it reads ClerkPhone and ShopId from the extras, sets
 * the layout, binds the list view, the title click that closes the screen and the row click that
 * selects a clerk. onCreate installs this activity's notifier while the parent onCreate runs, so
 * the later setContentView call leads to onViewChanged. initList runs at the end of onViewChanged,
 * once the list view and its listeners exist, and starts the first load with the injected shopId.
 */
package com.cjj.facepass.feature.vip.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cjj.facepass.R;
import com.cjj.facepass.control.FPPushListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPVipClerkListActivity_ extends FPVipClerkListActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registration in init_ attach to this instance's notifier; the previous
        // one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before the layout exists, so shopId is set when the first refresh runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.facepass_clerklistactivity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Missing keys leave clerkPhone and shopId null, and a null shopId stops every load.
        if (extras_!= null) {
            if (extras_.containsKey("ClerkPhone")) {
                clerkPhone = extras_.getString("ClerkPhone");
            }
            if (extras_.containsKey("ShopId")) {
                shopId = extras_.getString("ShopId");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent updates shopId and clerkPhone but does not start a reload.
        injectExtras_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((FPPushListView) hasViews.internalFindViewById(R.id.lvarea));
        {
            View view = hasViews.internalFindViewById(R.id.rlTitle);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FPVipClerkListActivity_.this.close();
                    }
                }
                );
            }
        }
        // Row clicks pass the raw list position on, and onClerkSelected takes one away from it.
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> view, View view_, int position, long id) {
                    FPVipClerkListActivity_.this.onClerkSelected(position);
                }
            }
            );
        }
        // Runs last, after the list view is bound and its click listener set.
        initList();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }
}
