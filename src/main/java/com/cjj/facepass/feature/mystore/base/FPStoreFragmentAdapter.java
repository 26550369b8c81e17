/*
 * Supplies the four store-management pages to a ViewPager and keeps a list of them so that
 * refreshFragments can ask each page to reload. The constructor fills the list in tab order.
 * instantiateItem swaps in whichever instance the pager actually uses, and getItem hands out list
 * entries by position. getItemPosition makes every page count as changed whenever the data set is
 * notified.
 */
package com.cjj.facepass.feature.mystore.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.feature.mystore.clerk.FPClerkPerformanceFragment;
import com.cjj.facepass.feature.mystore.clerk.FPClerkPerformanceFragment_;
import com.cjj.facepass.feature.mystore.device.list.FPDeviceListFragment;
import com.cjj.facepass.feature.mystore.device.list.FPDeviceListFragment_;
import com.cjj.facepass.feature.mystore.input.FPDataInputFragment;
import com.cjj.facepass.feature.mystore.input.FPDataInputFragment_;
import com.cjj.facepass.feature.mystore.store.FPStoreListFragment;
import com.cjj.facepass.feature.mystore.store.FPStoreListFragment_;

import java.util.ArrayList;

/**
 * Pager adapter with four fixed pages, created once along with the adapter and replaced by the
 * instances the pager restores, if any. Their order (clerk,
 * store list, device list, data input) must match the tab positions 0 to 3 used in
 * FPStoreManagerFragment.
 */
public class FPStoreFragmentAdapter extends FragmentPagerAdapter {
    private FPClerkPerformanceFragment clerkFragment= new FPClerkPerformanceFragment_();
    private FPStoreListFragment storeListFragment= new FPStoreListFragment_();
    private FPDeviceListFragment deviceListFragment= new FPDeviceListFragment_();
    private FPDataInputFragment dataInputFragment= new FPDataInputFragment_();
    /**
     * Indexed by page position; getCount returns its size, so the list length of four fixes the
     * page count.
     */
    private ArrayList<FPBaseFragment> fragments = new ArrayList<FPBaseFragment>();

    public FPStoreFragmentAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(clerkFragment);
        fragments.add(storeListFragment);
        fragments.add(deviceListFragment);
        fragments.add(dataInputFragment);
    }
    /**
     * Calls refreshIfAdded on each listed page, so the entries must be the instances the pager
     * holds, which instantiateItem keeps true.
     */
    public void refreshFragments(){
        for (FPBaseFragment _item:fragments
             ) {
            _item.refreshIfAdded();
        }
    }
    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass reuses a fragment already in the FragmentManager for this position and
        // calls getItem only when none exists; writing the result back keeps refreshFragments
        // aimed at the shown instance rather than the one the constructor built.
        Object item = super.instantiateItem(container, position);
        if (item instanceof FPBaseFragment) {
            fragments.set(position, (FPBaseFragment) item);
        }
        return item;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 3 fall through to null; getCount is four, so the pager does not
        // request them.
        switch (position){
            case 0:
                return this.fragments.get(0);
            case 1:
                return this.fragments.get(1);
            case 2:
                return this.fragments.get(2);
            case 3:
                return this.fragments.get(3);
        }
        return null;
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager on each notifyDataSetChanged that no page keeps its place,
        // so it removes and re-adds them all.
        return FragmentPagerAdapter.POSITION_NONE;
    }
}
