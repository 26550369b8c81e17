/*
 * Hosts a tab strip and a pager over the three period pages. setupViewPager runs once the views
 * are bound. onCurrentChanged reloads every page, and does nothing until the pager adapter exists.
 */
package com.cjj.facepass.feature.mystore.clerk;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cjj.facepass.base.FPBaseFragment;

public class FPClerkPerformanceFragment extends FPBaseFragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    private FPClerkPerformanceAdapter pagerAdapter;

    /**
     * Returns null so the subclass inflates the layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    void setupViewPager() {
        pagerAdapter = new FPClerkPerformanceAdapter(getChildFragmentManager());

        // Periods are set without loading before the adapter is attached to the pager.
        pagerAdapter.refreshAll(true);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // With a limit of 3 and three pages, every page stays attached, so sort events and
        // refreshes reach each of them.
        viewPager.setOffscreenPageLimit(3);

        viewPager.setCurrentItem(0, true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void onCurrentChanged(int mode) {

        if(pagerAdapter == null) {
            return;
        }

        pagerAdapter.refreshAll(false);

        pagerAdapter.notifyDataSetChanged();
    }
}
