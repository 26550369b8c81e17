/*
 * Wires the main screen: it reads the exit tip, binds the drawer, pager, profile texts, push
 * toggle and tab views, and routes their clicks to the superclass's navigation methods. onCreate
 * makes annotationHelper the current notifier while initState registers this activity on it and
 * loads exitTip, then restores the previous notifier and sets the layout. Setting the layout makes
 * annotationHelper call onViewChanged, which assigns the inherited view fields, attaches the
 * listeners and finally calls initData. handlePushIntent is moved onto the UI thread with a 1 ms
 * delay before the superclass handles the intent.
 */
package com.cjj.facepass.base;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKToggleButton;
import com.dalbeto.control.JKViewPager;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FPMainActivity_ extends FPMainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    public FPMainActivity_()
    {
    }

    private void initState(Bundle bundle)
    {
        Resources resources = getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Read before super.onCreate, so exitTip is already set when the superclass's onCreate
        // runs.
        exitTip = resources.getString(R.string.tExitProgram);
    }

    @Override
    void handlePushIntent(final Intent intent) {
        // The superclass handling is posted to the UI thread instead of running inside the caller,
        // so a call from any thread ends up on the UI thread one short delay later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FPMainActivity_.super.handlePushIntent(intent);
            }
        }
        , 1L);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // Binding goes by id, and the field names do not always match: storeTab is the vlStoreName
        // view, tabStore is the vlUserSet view, and roleText is the tvVipManager text.
        tabReport = (LinearLayout)hasViews.internalFindViewById(R.id.vlReport);
        tabVip = (LinearLayout)hasViews.internalFindViewById(R.id.vlVipManager);
        roleText = (TextView)hasViews.internalFindViewById(R.id.tvVipManager);
        storeTab = (LinearLayout)hasViews.internalFindViewById(R.id.vlStoreName);
        tabStore = (LinearLayout)hasViews.internalFindViewById(R.id.vlUserSet);
        tabBuddy = (LinearLayout)hasViews.internalFindViewById(R.id.vlBuddy);
        tabPatrol = (LinearLayout)hasViews.internalFindViewById(R.id.vlPatrolManager);
        pushToggle = (JKToggleButton)hasViews.internalFindViewById(R.id.jktbPush);
        avatarView = (JKImageView)hasViews.internalFindViewById(R.id.jkivHeadView);
        userNameText = (TextView)hasViews.internalFindViewById(R.id.tvAccount);
        areaText = (TextView)hasViews.internalFindViewById(R.id.tvAreaName);
        storeText = (TextView)hasViews.internalFindViewById(R.id.tvStoreName);
        contentPager = (JKViewPager)hasViews.internalFindViewById(R.id.jkvpPager);
        drawerLayout = (DrawerLayout)hasViews.internalFindViewById(R.id.drawer_layout);
        // These five views only receive click listeners, so they stay local rather than becoming
        // fields.
        View view = hasViews.internalFindViewById(R.id.tvExit);
        View view1 = hasViews.internalFindViewById(R.id.vlMyCard);
        View view2 = hasViews.internalFindViewById(R.id.vlAreaCode);
        View view3 = hasViews.internalFindViewById(R.id.vlPasswordChange);
        View view4 = hasViews.internalFindViewById(R.id.guanyudianji);
        // Every listener is attached only when its view was found; a layout without that id leaves
        // the action unreachable instead of failing.
        if (view != null)
        {
            view.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    logout();
                }

            }
);
        }
        if (view1 != null)
        {
            // vlMyCard and the avatar image both lead to openUserProfile.
            view1.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openUserProfile();
                }

            }
);
        }
        if (avatarView != null)
        {
            avatarView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openUserProfile();
                }

            }
);
        }
        if (view2 != null)
        {
            view2.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openAreaList();
                }

            }
);
        }
        // storeTab (vlStoreName) opens the store list, while tabStore further down calls
        // showStorePage.
        if (storeTab != null)
        {
            storeTab.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openStoreList();
                }

            }
);
        }
        if (view3 != null)
        {
            view3.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openChangePassword();
                }

            }
);
        }
        if (view4 != null)
        {
            view4.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openAboutPage();
                }

            }
);
        }
        if (pushToggle != null)
        {
            // The toggle's click is passed to togglePushSwitch; this binding does not read the
            // toggle state itself.
            pushToggle.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    togglePushSwitch();
                }

            }
);
        }
        // Each of the five tab views calls exactly one show method: report, VIP, patrol, store or
        // buddy.
        if (tabReport != null)
        {
            tabReport.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showReportPage();
                }

            }
);
        }
        if (tabVip != null)
        {
            tabVip.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showVipPage();
                }

            }
);
        }
        if (tabPatrol != null)
        {
            tabPatrol.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showPatrolPage();
                }

            }
);
        }
        if (tabStore != null)
        {
            tabStore.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showStorePage();
                }

            }
);
        }
        if (tabBuddy != null)
        {
            tabBuddy.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showBuddyPage();
                }

            }
);
        }
        // initData runs only after every field above has been assigned and every listener
        // attached.
        initData();
    }

    @Override
    public <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // initState must run while annotationHelper is current so that registration reaches it;
        // the previous notifier is restored immediately after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        initState(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged through the override below.
        setContentView(R.layout.facepass_mainactivity);
    }

    @Override
    public void setContentView(int i)
    {
        // Each overload notifies after the super call, so the listener always sees the views that
        // were just set.
        super.setContentView(i);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        annotationHelper.notifyViewChanged(this);
    }
}
