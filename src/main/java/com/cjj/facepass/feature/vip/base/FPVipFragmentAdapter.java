/*
 * Feeds the VIP section's pages to a ViewPager from a mutable list. The pages start in the order
 * push list, repeat list, VIP list, add-VIP. The push and repeat pages can be removed and put back
 * at runtime, and each fragment instance is created once and reused. Because getItemPosition
 * always returns POSITION_NONE, every notifyDataSetChanged makes the pager rebuild its pages.
 * getItemId is based on the fragment's hashCode, so a page keeps its id when it moves.
 */
package com.cjj.facepass.feature.vip.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.feature.vip.push.FPPushListFragment;
import com.cjj.facepass.feature.vip.push.FPPushListFragment_;
import com.cjj.facepass.feature.vip.regist.FPAddVipFragment;
import com.cjj.facepass.feature.vip.regist.FPAddVipFragment_;
import com.cjj.facepass.feature.vip.repeat.FPRepeatListFragment;
import com.cjj.facepass.feature.vip.repeat.FPRepeatListFragment_;
import com.cjj.facepass.feature.vip.vip.FPVipListFragment;
import com.cjj.facepass.feature.vip.vip.FPVipListFragment_;

import java.util.ArrayList;

public class FPVipFragmentAdapter extends FragmentPagerAdapter {
    private FPPushListFragment pushFragment = new FPPushListFragment_();
    private FPRepeatListFragment repeatFragment = new FPRepeatListFragment_() ;
    private FPVipListFragment vipFragment = new FPVipListFragment_();
    private FPAddVipFragment addVipFragment = new FPAddVipFragment_();

    private ArrayList<FPBaseFragment> fragments = new ArrayList<>();

    public FPVipFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        fragments.add(pushFragment);
        fragments.add(repeatFragment);
        fragments.add(vipFragment);
        fragments.add(addVipFragment);
    }

    /**
     * Matches on simple class names, which are those of the subclass instances, for example
     * "FPVipListFragment_". A name that is not found returns 0, which looks the same as a match on
     * the first page.
     */
    public int indexOfFragment(String targetFragmentName) {
        for (int i = 0; i < fragments.size(); i++) {
            if (getFragmentName(i).equals(targetFragmentName)) {
                return i;
            }
        }
        return 0;
    }

    public String getFragmentName(int index) {
        Fragment fragment = getItem(index);
        return fragment.getClass().getSimpleName();
    }

    public void refreshFragments() {
        for (FPBaseFragment f : fragments) {
            f.refreshIfAdded();
        }
    }

    /**
     * Does nothing when the session's VIP service value is 0; otherwise it passes the flag
     * straight to setHidden.
     */
    public void setPushVisible(boolean enableRefresh) {
        if (pushFragment == null || UserSession.getInstance().getVipService() == 0) {
            return;
        }
        pushFragment.setHidden(enableRefresh);
    }

    public void hidePushList() {
        if (fragments.contains(pushFragment)) {
            fragments.remove(pushFragment);
            notifyDataSetChanged();
        }
        addVipFragment.hideSecondLayout();
    }

    public void showPushList() {
        if (!fragments.contains(pushFragment)) {
            fragments.add(0, pushFragment);
            notifyDataSetChanged();
        }
        addVipFragment.showSecondLayout();
    }

    public void hideRepeatList() {
        // Notifies even when the page was already absent; removing an absent page leaves the list
        // unchanged.
        fragments.remove(repeatFragment);
        notifyDataSetChanged();
    }

    /**
     * Insert position depends on the VIP service value: 0 puts the page first, anything else puts
     * it at index 1. With push present, [push, vip, add] becomes [push, repeat, vip, add]; with
     * push removed, [vip, add] becomes [vip, repeat, add].
     */
    public void showRepeatList() {
        if (!fragments.contains(repeatFragment)) {
            if (UserSession.getInstance().getVipService() == 0) {
                fragments.add(0, repeatFragment);
            } else {
                fragments.add(1,repeatFragment);
            }
            notifyDataSetChanged();
        }
    }

    public int getCount() {
        return fragments.size();
    }

    /**
     * Positions past the end return null rather than throwing.
     */
    public Fragment getItem(int pos) {
        if (pos >= fragments.size()) {
            return null;
        }
        return fragments.get(pos);
    }

    public long getItemId(int position) {
        FPBaseFragment fragment = fragments.get(position);

        return fragment.hashCode();
    }

    public int getItemPosition(Object object)
    {
        return POSITION_NONE;
    }
}
