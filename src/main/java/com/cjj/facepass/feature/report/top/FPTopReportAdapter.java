/*
 * Pager adapter with three fixed pages, each an FPTopItemFragment held in the day, week or month
 * field by position. Each refresh method passes its page a period index and label. It also gives
 * the page a callback whose refresh calls refreshIfAdded on the other two pages. instantiateItem
 * reconfigures a page each time the pager creates or reattaches it, and getItemPosition makes that
 * happen again on every notifyDataSetChanged.
 */
package com.cjj.facepass.feature.report.top;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cjj.facepass.base.FPBaseFragment;

public class FPTopReportAdapter extends FragmentPagerAdapter {
    private FPTopItemFragment dayFragment;
    private FPTopItemFragment weekFragment;
    private FPTopItemFragment monthFragment;

    /**
     * Indexed directly by page position, so getPageTitle throws for any position outside 0 to 2.
     */
    private String[] titles = {"日", "周", "月"};

    public FPTopReportAdapter(FragmentManager fm) {
        super(fm);

        // Created once; instantiateItem swaps in any page fragments the pager restores by tag and
        // gives each its period and callback.
        dayFragment = new FPTopItemFragment_();
        weekFragment = new FPTopItemFragment_();
        monthFragment = new FPTopItemFragment_();
    }

    /**
     * Returns null for any index other than 0, 1 or 2; getCount keeps the pager within that range.
     */
    public FPTopItemFragment getFragment(int index) {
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
        // The instanceof check leaves the fields untouched for any item that is not an
        // FPTopItemFragment. Because toast is passed as true on every instantiation, each reattach
        // reconfigures the page.
        if (item instanceof FPTopItemFragment) {
            if (position == 0) { dayFragment = (FPTopItemFragment) item; refreshDay(true); }
            else if (position == 1) { weekFragment = (FPTopItemFragment) item; refreshWeek(true); }
            else if (position == 2) { monthFragment = (FPTopItemFragment) item; refreshMonth(true); }
        }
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

    public void refreshAll(boolean toast) {
        refreshDay(toast);
        refreshWeek(toast);
        refreshMonth(toast);
    }

    public void refreshDay(boolean toast) {
        dayFragment.onPeriodChanged(toast, 0, "本日");
        // The callback reads weekFragment and monthFragment when it runs, not when it is created,
        // so it reaches whichever fragments the fields hold after later swaps in instantiateItem.
        dayFragment.setCallback(new FPBaseFragment.Callback() {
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
        weekFragment.onPeriodChanged(toast, 1, "本周");
        weekFragment.setCallback(new FPBaseFragment.Callback() {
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
        monthFragment.onPeriodChanged(toast, 2, "本月");
        monthFragment.setCallback(new FPBaseFragment.Callback() {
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
        // POSITION_NONE makes the pager treat every page as stale on notifyDataSetChanged, so each
        // is instantiated again and passes back through instantiateItem and its refresh call.
        return POSITION_NONE;
    }
}
