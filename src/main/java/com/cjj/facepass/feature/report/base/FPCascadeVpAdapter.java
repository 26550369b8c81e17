/*
 * Pager adapter that serves FPCascadeListItemFragment pages from a list supplied by the caller,
 * showing only the first pageCount of them. Page titles come from the selected text of the
 * fragment at currentIndex.
 */
package com.cjj.facepass.feature.report.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FPCascadeVpAdapter  extends FragmentPagerAdapter
{
    /**
     * Starts at 1 and must not exceed the list size, or getItem fails on the missing index.
     */
    private int pageCount = 1;
    private List<FPCascadeListItemFragment> fragments;
    private int currentIndex = 0;

    public FPCascadeVpAdapter(FragmentManager fm, List<FPCascadeListItemFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setPageCount(int pageCount)
    {
        this.pageCount = pageCount;
    }

    public FPCascadeListItemFragment getFragment(int position) {
        return  fragments.get(position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(Object object){
        // POSITION_NONE makes the pager rebuild its pages after notifyDataSetChanged, so changes
        // to pageCount and to the selections show up.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every position gets the same title: the selected text of the fragment at currentIndex,
        // or "请选择" when nothing is selected.
        return fragments.get(currentIndex).getSelectedText();
    }
}
