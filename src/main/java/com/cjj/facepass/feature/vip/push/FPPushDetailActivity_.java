/*
 * Binds FPPushDetailActivity to its layout through the AndroidAnnotations view-change notifier.
 * The notification ID comes from the ID extra, and views are looked up after every setContentView.
 * Click listeners go on the title, the delete button and the list rows, and then the list is
 * loaded. Results for request code 1 are routed to the edit handler.
 */
package com.cjj.facepass.feature.vip.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.vip.base.FPStarImageView;
import com.dalbeto.control.JKImageView;

public final class FPPushDetailActivity_ extends FPPushDetailActivity implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // This instance's notifier is swapped in so the listener registered by injectFields
        // attaches to it. The previous notifier is restored after super.onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        // Extras are read before any view binding, so notiId is set by the time initList starts
        // the first load.
        this.injectFields(bundle);
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds the views and loads the list.
        this.setContentView(R.layout.facepass_pushdetailactivity);
    }

    /**
     * Each overload notifies after the layout changes, so every call rebinds views, builds a new
     * adapter and reloads the list.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.annotationHelper.notifyViewChanged(((org.androidannotations.api.view.HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.annotationHelper.notifyViewChanged(((org.androidannotations.api.view.HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.annotationHelper.notifyViewChanged(((org.androidannotations.api.view.HasViews) this));
    }

    private void injectFields(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        injectExtras();
    }

    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        // Without an ID extra, notiId keeps its current value, which starts empty.
        if (extras != null && extras.containsKey("ID")) {
            notiId = extras.getString("ID");
        }
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        starImage = ((FPStarImageView) hasViews.internalFindViewById(R.id.jkivHead));
        targetImage = ((JKImageView) hasViews.internalFindViewById(R.id.jkivTarget));
        levelText = ((TextView) hasViews.internalFindViewById(R.id.tvLevel));
        nameText = ((TextView) hasViews.internalFindViewById(R.id.tvName));
        vipListView = ((ListView) hasViews.internalFindViewById(R.id.lvVipList));
        View view_title = hasViews.internalFindViewById(R.id.rlTitle);
        View view_delete = hasViews.internalFindViewById(R.id.tvDelete);
        // Listeners are attached only to views the layout actually contains.
        if (view_title != null) {
            view_title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPPushDetailActivity_.this.finishWithResult();
                }
            });
        }
        if (view_delete != null) {
            view_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FPPushDetailActivity_.this.deletePush();
                }
            });
        }
        if (vipListView != null) {
            vipListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FPPushDetailActivity_.this.openVipDetail(position);
                }
            });
        }
        // Runs after the listeners are set, whether or not the views were found.
        initList();
    }

    /**
     * The cast is unchecked, so the caller's target type must match the view's class or the
     * assignment throws ClassCastException.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, used by openVipDetail, is handled; other codes reach the superclass
        // alone.
        switch (requestCode) {
            case 1:
                onModifyResult(resultCode, data);
                break;
        }
    }

    /**
     * Re-reads extras so a new intent's ID replaces notiId; the list is not reloaded here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

}
