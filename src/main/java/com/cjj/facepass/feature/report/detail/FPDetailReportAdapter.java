/*
 * Backs a three-tab ViewPager with one FPDetailItemFragment per period and links them, so a
 * pull-to-refresh on any tab also calls refreshIfAdded on the other two. Each refresh method sets
 * its fragment's period through switchPeriod and installs that cross-refresh listener, and
 * refreshAll runs all three. instantiateItem calls them again for whatever fragment the pager
 * attaches, so restored fragments get the same wiring.
 */
package com.cjj.facepass.feature.report.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.cjj.facepass.base.FPBaseFragment;

/**
 * Fixed three pages (day, week, month). All three fragments are created once in the constructor
 * and reused by getItem; instantiateItem swaps in a page the pager restores and sets it up again.
 */
public class FPDetailReportAdapter extends FragmentPagerAdapter {

    private FPDetailItemFragment dayFragment;
    private FPDetailItemFragment weekFragment;
    private FPDetailItemFragment monthFragment;

    private String[] titles = {"日", "周", "月"};

    public FPDetailReportAdapter(FragmentManager fm) {
        super(fm);

        dayFragment = new FPDetailItemFragment_();
        weekFragment = new FPDetailItemFragment_();
        monthFragment = new FPDetailItemFragment_();
    }

    /**
     * Positions outside 0 to 2 return null.
     */
    public FPDetailItemFragment getFragment(int position) {
        switch (position) {
            case 0:
                return dayFragment;
            case 1:
                return weekFragment;
            case 2:
                return monthFragment;
            default:
                break;
        }
        return null;
    }

    /**
     * With readyRefresh false each page reloads at once; with true only the periods and listeners
     * are set.
     */
    public void refreshAll(boolean readyRefresh) {
        refreshDay(readyRefresh);
        refreshWeek(readyRefresh);
        refreshMonth(readyRefresh);
    }

    public void refreshDay(boolean readyRefresh) {
        dayFragment.switchPeriod(readyRefresh, 0, "本日");

        // A pull-to-refresh on the day page also calls refreshIfAdded on the week and month pages.
        dayFragment.setRefreshListener(new FPBaseFragment.Callback() {
            @Override
            public void refresh() {
                if (weekFragment != null)
                    weekFragment.refreshIfAdded();
                if (monthFragment != null)
                    monthFragment.refreshIfAdded();
            }
        });
    }

    public void refreshWeek(boolean readyRefresh) {
        weekFragment.switchPeriod(readyRefresh, 1, "本周");

        // The week page's refresh reaches the day and month pages, the same pattern as the other
        // two.
        weekFragment.setRefreshListener(new FPBaseFragment.Callback() {
            @Override
            public void refresh() {
                if (dayFragment != null)
                    dayFragment.refreshIfAdded();
                if (monthFragment != null)
                    monthFragment.refreshIfAdded();
            }
        });
    }

    public void refreshMonth(boolean readyRefresh) {
        monthFragment.switchPeriod(readyRefresh, 2, "本月");

        monthFragment.setRefreshListener(new FPBaseFragment.Callback() {
            @Override
            public void refresh() {
                if (dayFragment != null)
                    dayFragment.refreshIfAdded();
                if (weekFragment != null)
                    weekFragment.refreshIfAdded();
            }
        });
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // The pager may hand back a restored fragment; keep the fields pointing at it and give it
        // its period and listener.
        if (item instanceof FPDetailItemFragment) {
            // Passing true only sets the period and listener, so attaching a page does not start a
            // load by itself.
            if (position == 0) { dayFragment = (FPDetailItemFragment) item; refreshDay(true); }
            else if (position == 1) { weekFragment = (FPDetailItemFragment) item; refreshWeek(true); }
            else if (position == 2) { monthFragment = (FPDetailItemFragment) item; refreshMonth(true); }
        }
        return item;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager remove and re-add every page on each notifyDataSetChanged,
        // which runs instantiateItem again.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be 0 to 2, matching getCount.
        return titles[position];
    }

    @Override
    public int getCount() {
        return 3;
    }
}
