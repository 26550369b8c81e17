/*
 * Pager adapter with three fixed pages: today, week and month report fragments. The fragments are
 * created once with the adapter and reused. setReportData pushes each period into its fragment
 * with page index 0, 1 or 2.
 */
package com.cjj.facepass.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cjj.facepass.activity.FPReportItemFragment;
import com.cjj.facepass.activity.FPReportItemFragment_;
import com.cjj.facepass.bean.FPReportMainData;

public class FPReportAdapter
        extends FragmentPagerAdapter
{
    private FPReportItemFragment todayFragment = new FPReportItemFragment_();
    private FPReportItemFragment weekFragment = new FPReportItemFragment_();
    private FPReportItemFragment monthFragment = new FPReportItemFragment_();

    public FPReportAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setReportData(FPReportMainData data, boolean isNeedAnimated)
    {
        // data must be non-null; each fragment receives its own period along with its page index.
        this.todayFragment.setReportData(data.reportToday, isNeedAnimated, 0);
        this.weekFragment.setReportData(data.reportWeek, isNeedAnimated, 1);
        this.monthFragment.setReportData(data.reportMonth, isNeedAnimated, 2);
    }

    /**
     * Fixed at three, matching the three fragments and the cases in getItem.
     */
    public int getCount()
    {
        return 3;
    }

    public Fragment getItem (int paramInt)
    {
        // Positions outside 0 to 2 leave fragment null and return null.
        Fragment fragment = null;
        switch (paramInt)
        {
            case 0:
                fragment = this.todayFragment;

                break;
            case 1:
                fragment = this.weekFragment;

                break;
            case 2:
                fragment = this.monthFragment;
        }
        return fragment;
    }

    // POSITION_NONE: pages are refreshed on every notifyDataSetChanged
    public int getItemPosition (Object object) {
        return -2;
    }
}
