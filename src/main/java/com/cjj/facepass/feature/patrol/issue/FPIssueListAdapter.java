/*
 * Supplies the three issue-list tabs, made once in the constructor, with fixed titles.
 * updateFilters sends every tab the same store and date, passing tab indexes 0, 1 and 2 as types,
 * which setFilter turns into request states 0, 2 and 1. instantiateItem keeps the fields on the
 * fragments the pager really shows, so updates reach those.
 */
package com.cjj.facepass.feature.patrol.issue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

public class FPIssueListAdapter extends FragmentPagerAdapter {

    private FPIssueItemListFragment pendingFragment, reviewFragment, doneFragment;
    private String[] titles = new String[]{"待整改", "整改待审查", "已完成"};

    public FPIssueListAdapter(FragmentManager fm) {
        super(fm);

        this.pendingFragment = new FPIssueItemListFragment_();
        this.reviewFragment = new FPIssueItemListFragment_();
        this.doneFragment = new FPIssueItemListFragment_();
    }

    public FPIssueItemListFragment getFragment(int position) {
        switch (position) {
            case 0:
                return pendingFragment;
            case 1:
                return reviewFragment;
            case 2:
                return doneFragment;
            default:
                // Positions outside 0 to 2 give null.
                return null;
        }
    }

    public void updateFilters(String storeId, String date) {
        pendingFragment.setFilter(0, storeId, date);
        reviewFragment.setFilter(1, storeId, date);
        doneFragment.setFilter(2, storeId, date);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // The pager may hand back a restored page; keep the field pointing at it.
        if (position == 0) pendingFragment = (FPIssueItemListFragment) item;
        else if (position == 1) reviewFragment = (FPIssueItemListFragment) item;
        else if (position == 2) doneFragment = (FPIssueItemListFragment) item;
        return item;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed whenever notifyDataSetChanged is called, so
        // the pager rebuilds them.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles line up with getFragment's order of positions.
        return titles[position];
    }
}
