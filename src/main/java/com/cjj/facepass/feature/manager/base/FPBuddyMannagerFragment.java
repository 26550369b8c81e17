/*
 * Drives a three-page ViewPager of staff pages with matching tab layouts, a date label, an avatar
 * button and a store location label, and keeps the pages in step with the chosen brand and store.
 * setupList must run after the view fields are assigned, since it wires tabs to pages and selects
 * the first tab. Tab clicks and page changes both go through selectTab, which moves the pager and
 * marks one tab. A store picked in FPCityStoreListActivity_ comes back through onChildResult,
 * which updates StoreSession and refreshes every page; onHiddenChanged refreshes them when brand
 * or store changed while hidden.
 */
package com.cjj.facepass.feature.manager.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.base.FPCityStoreListActivity_;
import com.cjj.facepass.base.FPMainActivity;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.control.WatermarkFrameLayout;
import com.cjj.facepass.feature.manager.apply.FPApplyFragment_;
import com.cjj.facepass.feature.manager.approval.FPApprovalListFragment_;
import com.cjj.facepass.feature.manager.member.FPMemberListFragment_;
import com.cjj.facepass.util.DateUtils;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKViewPager;
import com.dalbeto.json.JsonUtil;

/**
 * Host for the staff pages (members, approvals, applying to join) and their tab bar. The view
 * fields are filled by the subclass once its layout is inflated.
 */
public class FPBuddyMannagerFragment extends Fragment {
    JKViewPager viewPager;
    LinearLayout memberListLayout;
    LinearLayout requestListLayout;
    LinearLayout applicationLayout;
    JKImageView pushButton;
    WatermarkFrameLayout framePanel;
    TextView dateText;
    TextView locationText;
    LinearLayout dateLayout;
    /**
     * Pages are created once with the fragment and reused; their order must match tabs[] and the
     * three click handlers (index 0, 1, 2).
     */
    private final FPBaseFragment[] pages = {new FPMemberListFragment_(), new FPApprovalListFragment_(), new FPApplyFragment_()};
    private final LinearLayout[] tabs = new LinearLayout[3];
    /**
     * Area code seen at the last setup or show; onHiddenChanged compares it with the session to
     * detect a brand switch.
     */
    private String userKey = "";
    /**
     * Must match the case handled in the subclass's onActivityResult.
     */
    private final int storeRequestCode = 2;

    void setupList() {
        tabs[0] = memberListLayout;
        tabs[1] = requestListLayout;
        tabs[2] = applicationLayout;
        dateText.setText(DateUtils.getToday());
        if (UserSession.getInstance().getImagePath() != null) {
            pushButton.setImageHttp(UserSession.getInstance().getImagePath());
        }
        userKey = UserSession.getInstance().getAreaCode();
        // getItem hands back the same instance every time, so refreshPages reaches the very
        // fragments the pager shows.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // Keeps all three pages alive, so none is destroyed and recreated when the user moves
        // between tabs.
        viewPager.setOffscreenPageLimit(pages.length);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With swiping off, pages change only through the tab click handlers.
        viewPager.setSwipeEnabled(false);
        selectTab(0);
    }

    private void selectTab(int position) {
        // When called from onPageSelected the pager is already on position, so only the keyboard
        // and tab marks are updated.
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position, true);
        }
        JKSystem.CloseKeyboard();
        // Exactly one tab ends up selected; tabs[] must have been filled by setupList before this
        // runs.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    void onMemberListClick() {
        selectTab(0);
    }

    void onRequestListClick() {
        selectTab(1);
    }

    void onApplicationClick() {
        selectTab(2);
    }

    void onPushClick() {
        ((FPMainActivity) getActivity()).openDrawer();
    }

    void onLocationClick() {
        Intent intent = new Intent(getActivity(), FPCityStoreListActivity_.class);
        // ShowAll is always true; Store is added only when a valid store exists, carrying its
        // areaname.
        intent.putExtra("ShowAll", true);
        if (StoreSession.getInstance().getValidStore() != null) {
            intent.putExtra("Store", StoreSession.getInstance().getValidStore().areaname);
        }
        startActivityForResult(intent, storeRequestCode);
    }

    /**
     * A store result arrives as JSON, as in the store tab. Empty areacode and areaname clear the
     * store.
     */
    void onChildResult(int resultCode, Intent data) {
        // Any other result code, such as a cancelled pick, leaves the session and label untouched.
        if (resultCode == Activity.RESULT_OK) {
            FPStoreData1 store = JsonUtil.fromJson(data.getStringExtra("StoreData"), FPStoreData1.class);
            StoreSession.getInstance().setStoreName(store.province);
            StoreSession.getInstance().setStoreAddress(store.city);
            // Example: areacode "" and areaname "" store null, meaning no store; a non-empty code
            // or name keeps the parsed object.
            StoreSession.getInstance().setStore(store.areacode.equals("") && store.areaname.equals("") ? null : store);
            locationText.setText(store.areaname);
            refreshPages();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null so that the subclass inflates the layout.
        return null;
    }

    /**
     * On becoming visible, a change of brand or store since the last show refreshes the pages.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // locationText is null until the view fields are bound, so a visibility change before that
        // is ignored.
        if (hidden || locationText == null) {
            return;
        }
        String areaName = StoreSession.getInstance().getValidStore() != null ? StoreSession.getInstance().getValidStore().areaname : "";
        // Catches a store change made elsewhere while hidden: label "A" with session store "B"
        // sets changed, and the label becomes "B".
        boolean changed = !locationText.getText().toString().equals(areaName);
        locationText.setText(areaName);
        // A different area code also forces a refresh and is remembered for the next show.
        if (!userKey.equals(UserSession.getInstance().getAreaCode())) {
            userKey = UserSession.getInstance().getAreaCode();
            changed = true;
        }
        if (changed) {
            refreshPages();
        }
    }

    public void refreshPages() {
        for (FPBaseFragment page : pages) {
            // Every page is asked, not only the visible one, since all three are kept alive by the
            // offscreen limit.
            page.refreshIfAdded();
        }
    }

    public void setPushImage(String image) {
        // The view fields may still be null before binding, so these setters do nothing then.
        if (pushButton != null) {
            pushButton.setImageHttp(image);
        }
    }

    public void enableWatermark() {
        if (framePanel != null) {
            framePanel.setEnable(true);
        }
    }

    public void disableWatermark() {
        if (framePanel != null) {
            framePanel.setEnable(false);
        }
    }
}
