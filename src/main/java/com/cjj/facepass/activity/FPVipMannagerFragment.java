/*
 * Base fragment for the VIP management panel, holding two row layouts that a subclass assigns
 * before calling updateVisibility. The two open methods start screens through the current
 * activity.
 */
package com.cjj.facepass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cjj.facepass.session.AppSession;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.config.JKSystem;

public class FPVipMannagerFragment
        extends Fragment
{
    LinearLayout pushLayout;

    LinearLayout addVipLayout;

    /**
     * Only ever makes rows visible and never hides them. Both layout fields must already be
     * assigned, because a granted permission dereferences them.
     */
    void updateVisibility()
    {
        if (AppSession.getInstance().hasAddVipPermission()) {
            this.addVipLayout.setVisibility(View.VISIBLE);
        }
        if (AppSession.getInstance().hasPushPermission()) {
            this.pushLayout.setVisibility(View.VISIBLE);
        }
    }

    void openPushList()
    {
        // When no current activity is returned, nothing is launched and the tap is ignored.
        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if (activity != null)
        {
            Intent intent = new Intent(activity, FPPushListActivity_.class);

            activity.launchActivity(intent);
        }
    }

    void openAddVip()
    {
        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        if (activity != null)
        {
            Intent intent = new Intent(activity, FPAddVipActivity_.class);

            activity.launchActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Returns no view; FPVipMannagerFragment_ inflates its own layout when it sees null here.
        return null;
    }
}
