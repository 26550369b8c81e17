/*
 * Supplies the three period pages (day, week and month), each an FPClerkItemFragment_ created up
 * front. The refresh methods set each page's period to 0, 1 or 2 and pass forceRefresh on to
 * setPeriod. instantiateItem points the field at whatever instance the pager returns and sets its
 * period without loading. getItemPosition returns POSITION_NONE, so notifyDataSetChanged makes the
 * pager re-examine every page.
 */
package com.cjj.facepass.feature.mystore.clerk;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

public class FPClerkPerformanceAdapter extends FragmentPagerAdapter {

    private FPClerkItemFragment dayFragment= new FPClerkItemFragment_();
    private FPClerkItemFragment weekFragment = new FPClerkItemFragment_();
    private FPClerkItemFragment monthFragment = new FPClerkItemFragment_();

    private String[] titles = {"日" , "周", "月"};

    public FPClerkPerformanceAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        return getFragment(index);
    }

    /**
     * Indexes other than 0, 1 and 2 return null.
     */
    public FPClerkItemFragment getFragment(int index) {
        if(index == 0) {
            return dayFragment;
        }
        else if(index == 1) {
            return weekFragment;
        }
        else if(index == 2) {
            return monthFragment;
        }
        else {
            return null;
        }
    }

    /**
     * Called with true before the pager exists, and with false from the host's onCurrentChanged,
     * where each page reloads from page 1.
     */
    public void refreshAll(boolean forceRefresh) {
        refreshDay(forceRefresh);
        refreshWeek(forceRefresh);
        refreshMonth(forceRefresh);
    }

    public void refreshDay(boolean forceRefresh) {

        dayFragment.setPeriod(forceRefresh, 0, "本日");
    }

    public void refreshWeek(boolean forceRefresh) {

        weekFragment.setPeriod(forceRefresh, 1, "本周");
    }

    public void refreshMonth(boolean forceRefresh) {

        monthFragment.setPeriod(forceRefresh, 2, "本月");
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // The pager may hand back a restored page; keep the field pointing at it and set it up again.
        if (position == 0) { dayFragment = (FPClerkItemFragment) item; refreshDay(true); }
        else if (position == 1) { weekFragment = (FPClerkItemFragment) item; refreshWeek(true); }
        else if (position == 2) { monthFragment = (FPClerkItemFragment) item; refreshMonth(true); }
        return item;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 to 2 would index past the three titles.
        return titles[position];
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
