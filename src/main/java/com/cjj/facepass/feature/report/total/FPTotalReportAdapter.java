/*
 * Pager adapter with three fixed pages of FPTotalItemFragment, held in the day, week and month
 * fields by position. Each refresh method gives its page a period index and label, plus a refresh
 * listener that calls refreshIfAdded on the other two pages. The constructor configures all three
 * new fragments at once. instantiateItem configures again whichever fragment the pager actually
 * displays.
 */
package com.cjj.facepass.feature.report.total;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cjj.facepass.base.FPBaseFragment;

public class FPTotalReportAdapter extends FragmentPagerAdapter {

    private FPTotalItemFragment dayFragment;
    private FPTotalItemFragment weekFragment;
    private FPTotalItemFragment monthFragment;

    private String[] titles = {"日", "周", "月"};

    public FPTotalReportAdapter(FragmentManager fm) {
        super(fm);

        dayFragment = new FPTotalItemFragment_();
        weekFragment = new FPTotalItemFragment_();
        monthFragment = new FPTotalItemFragment_();

        // Runs only after all three fields are assigned, since each refresh method dereferences
        // its fragment; the pages are configured before the pager has attached any of them.
        refreshAll(true);
    }

    public FPTotalItemFragment getFragment(int index) {
        switch (index) {
            case 0:
                return dayFragment;
            case 1:
                return weekFragment;
            case 2:
                return monthFragment;
            default:
                return null;
        }
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // The pager may hand back a restored page; keep the field pointing at it and set it up again.
        if (position == 0) { dayFragment = (FPTotalItemFragment) item; refreshDay(true); }
        else if (position == 1) { weekFragment = (FPTotalItemFragment) item; refreshWeek(true); }
        else if (position == 2) { monthFragment = (FPTotalItemFragment) item; refreshMonth(true); }
        return item;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return 3;
    }

    /**
     * Order is day, week, month; each call replaces that page's listener as well as its filter.
     */
    public void refreshAll(boolean toast) {
        refreshDay(toast);
        refreshWeek(toast);
        refreshMonth(toast);
    }

    public void refreshDay(boolean toast) {
        dayFragment.setFilter(toast, 0, "今日");
        // The listener reads the fields at call time, so after instantiateItem swaps in a restored
        // page, the sibling refresh reaches that page. The null checks skip any field that holds
        // nothing.
        dayFragment.setRefreshListener(new FPBaseFragment.Callback() {
            @Override
            public void refresh() {
                if (weekFragment!=null)
                    weekFragment.refreshIfAdded();

                if (monthFragment!=null)
                    monthFragment.refreshIfAdded();
            }
        });
    }

    public void refreshWeek(boolean toast) {
        weekFragment.setFilter(toast, 1, "本周");
        weekFragment.setRefreshListener(new FPBaseFragment.Callback() {
            @Override
            public void refresh() {
                if (dayFragment!=null)
                    dayFragment.refreshIfAdded();

                if (monthFragment!=null)
                    monthFragment.refreshIfAdded();
            }
        });
    }

    public void refreshMonth(boolean toast) {
        monthFragment.setFilter(toast, 2, "本月");
        monthFragment.setRefreshListener(new FPBaseFragment.Callback() {
            @Override
            public void refresh() {
                if (dayFragment!=null)
                    dayFragment.refreshIfAdded();

                if (weekFragment!=null)
                    weekFragment.refreshIfAdded();
            }
        });
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, sending each back
        // through instantiateItem and its setFilter call.
        return POSITION_NONE;
    }
}
