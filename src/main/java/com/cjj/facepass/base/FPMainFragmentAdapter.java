/*
 * Supplies the main pager with fragments from a list owned by the caller. The adapter stores that
 * same list reference, so later changes to it become visible after notifyDataSetChanged.
 */
package com.cjj.facepass.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FPMainFragmentAdapter extends FragmentPagerAdapter
{

    private ArrayList<Fragment> fragments;

    public FPMainFragmentAdapter(FragmentManager fragmentmanager, ArrayList<Fragment> arraylist)
    {
        super(fragmentmanager);
        fragments = arraylist;
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i)
    {
        Fragment fragment;
        // An index at or past the end returns null; for example, i = 3 with 3 fragments gives
        // null.
        if (fragments.size() > i)
        {
            fragment = fragments.get(i);
        } else
        {
            fragment = null;
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object obj)
    {
        // -2 is PagerAdapter.POSITION_NONE, so on notifyDataSetChanged the pager treats every page
        // as removed and builds it again.
        return -2;
    }
}
