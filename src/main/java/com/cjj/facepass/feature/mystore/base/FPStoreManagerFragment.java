/*
 * Runs the store-management screen: a header with location, date and avatar, four tabs, and a
 * pager fed by FPStoreFragmentAdapter that cannot be swiped. setupPager must run once the views
 * are bound; it builds the adapter, ties page changes to tab highlighting, and shows or hides the
 * clerk and data-input tabs by the user's VIP flag. Store and date choices come back from picker
 * activities through onStoreResult and onDateResult, are written to StoreSession, and trigger
 * refreshPages, which reloads every page after a delay. onHiddenChanged compares the sessions
 * against cached values when the screen is shown again and refreshes when anything differs or no
 * valid store is set.
 */
package com.cjj.facepass.feature.mystore.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPCityStoreListActivity_;
import com.cjj.facepass.base.FPDatePickerActivity_;
import com.cjj.facepass.base.FPMainActivity;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.control.WatermarkFrameLayout;
import com.cjj.facepass.util.DateUtils;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKViewPager;
import com.dalbeto.json.JsonUtil;

public class FPStoreManagerFragment extends Fragment {
    /**
     * View fields are set by the subclass when the view is bound and cleared in its onDestroyView,
     * so they are null outside that span.
     */
    JKViewPager viewPager;
    LinearLayout clerkTab;
    LinearLayout storeTab;
    LinearLayout deviceTab;
    LinearLayout dataInputTab;
    TextView locationText;
    JKImageView pushImage;
    WatermarkFrameLayout framePanel;
    TextView dateText;
    private FPStoreFragmentAdapter adapter;
    /**
     * Area code the pages last loaded for; onHiddenChanged compares it with UserSession to detect
     * a changed area.
     */
    private String userKey = "";
    /**
     * Area name last shown in locationText; it starts empty, so the first showing with a valid
     * store counts as a change.
     */
    private String lastAreaName ="";
    void setupPager(){
        dateText.setText(DateUtils.getToday());
        if(UserSession.getInstance().getImagePath()!=null){
            pushImage.setImageHttp(UserSession.getInstance().getImagePath());
        }
        // Takes the current area code as the baseline that onHiddenChanged compares against.
        userKey = UserSession.getInstance().getAreaCode();
        adapter = new FPStoreFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit equal to the page count (four) keeps every page alive, so refreshFragments
        // reaches all of them and not only the neighbours of the current one.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position==1){
                    selectStoreTab();
                }
                else if (position==2){
                    selectDeviceTab();
                }else if (position==0){
                    selectClerkTab();
                }else if (position==3){
                    selectDataInputTab();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With swiping off, pages change only through tab clicks and the select methods.
        viewPager.setSwipeEnabled(false);
        // A VIP flag of 0 hides the clerk and data-input tabs and jumps to the store list; any
        // other value shows them and jumps to the clerk page.
        if(UserSession.getInstance().getVipService()==0){
           this.hideTabs();
        }else {
            this.showTabs();
        }
    }
    void onStoreResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The picker returns the store as JSON under StoreData, so data must be non-null when
            // the result is OK.
            String str = data.getStringExtra("StoreData");
            FPStoreData1 _data= JsonUtil.fromJson(str, FPStoreData1.class);
            StoreSession.getInstance().setStoreName(_data.province);
            StoreSession.getInstance().setStoreAddress(_data.city);
            // Only when areacode and areaname are both empty is the session store cleared; if just
            // one is empty, the store is kept.
            if(_data.areacode.equals("")&&_data.areaname.equals("")){
                StoreSession.getInstance().setStore(null);
            }else {
                StoreSession.getInstance().setStore(_data);
            }
            locationText.setText(_data.areaname);
            refreshPages();
        }
    }

    /**
     * The subclass's onActivityResult matches these codes to route results to onStoreResult (2)
     * and onDateResult (3).
     */
    private final int storeRequestCode=2;
    private final int dateRequestCode=3;
    void onDateResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String str = data.getStringExtra("Date");
            dateText.setText(DateUtils.normalizeDate(str));
            // The normalized date is kept in StoreSession through setDeviceId, and openDatePicker
            // and onHiddenChanged read it back as the current date.
            StoreSession.getInstance().setDeviceId(DateUtils.normalizeDate(str));
            // This delay plus the 500 ms inside refreshPages means the pages reload about one
            // second after a date is picked.
            locationText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshPages();
                }
            },500);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null makes the subclass inflate the layout itself.
        return null;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            boolean dataChanged =false;
            if(StoreSession.getInstance().getValidStore()!=null) {
                // A different area name for the valid store updates the label and forces a
                // refresh.
                if (!this.lastAreaName.equals(StoreSession.getInstance().getValidStore().areaname)){
                    this.lastAreaName =StoreSession.getInstance().getValidStore().areaname;
                    if(locationText!=null) {
                        locationText.setText(this.lastAreaName);
                    }
                    dataChanged =true;
                }
            }else {
                // With no valid store, the label is cleared and a refresh is forced every time the
                // screen is shown.
                this.lastAreaName ="";
                if(locationText!=null) {
                    locationText.setText(this.lastAreaName);
                }
                dataChanged =true;
            }
            if(userKey!=null&&!userKey.equals(UserSession.getInstance().getAreaCode())){
                userKey = UserSession.getInstance().getAreaCode();
                dataChanged=true;
            }
            // A missing or empty date defaults to today before it is compared with the label.
            if(StoreSession.getInstance().getDeviceId()==null
                    ||StoreSession.getInstance().getDeviceId().equals("")) {
                StoreSession.getInstance().setDeviceId(DateUtils.getToday());
            }
            if(dateText!=null && !dateText.getText().equals(StoreSession.getInstance().getDeviceId())){
                dateText.setText(StoreSession.getInstance().getDeviceId());
                dataChanged=true;
            }
            if(userKey!=null&&!userKey.equals(UserSession.getInstance().getAreaCode())){
                userKey = UserSession.getInstance().getAreaCode();
                dataChanged=true;
            }
            // Reapplying tab visibility on each showing also moves the pager, to page 1 when
            // hidden or page 0 when shown.
            if (UserSession.getInstance().getVipService() == 0) {
                this.hideTabs();
            }else {
                this.showTabs();
            }
            // All the checks run first, so several changes still cause a single refresh.
            if(dataChanged){
                refreshPages();
            }
        }
    }
    /**
     * Posts the reload through locationText with a 500 ms delay; when no view is bound
     * (locationText null), nothing is refreshed.
     */
    public void refreshPages(){
        if(locationText!=null){
            locationText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.refreshFragments();
                }
            },500);
        }
    }
    /**
     * Each select method moves the pager only if needed and marks just its own tab selected.
     */
    void selectStoreTab(){
        if (viewPager.getCurrentItem()!=1) {
            viewPager.setCurrentItem(1, true);
        }
        JKSystem.CloseKeyboard();
        storeTab.setSelected(true);
        deviceTab.setSelected(false);
        clerkTab.setSelected(false);
        dataInputTab.setSelected(false);
    }
    void selectDeviceTab(){
        if (viewPager.getCurrentItem()!=2) {
            viewPager.setCurrentItem(2, true);
        }
        JKSystem.CloseKeyboard();
        storeTab.setSelected(false);
        deviceTab.setSelected(true);
        clerkTab.setSelected(false);
        dataInputTab.setSelected(false);
    }
    void selectClerkTab(){
        if (viewPager.getCurrentItem()!=0) {
            viewPager.setCurrentItem(0, true);
        }
        JKSystem.CloseKeyboard();
        storeTab.setSelected(false);
        deviceTab.setSelected(false);
        clerkTab.setSelected(true);
        dataInputTab.setSelected(false);
    }
    /**
     * Unlike the other three select methods, this one does not call CloseKeyboard.
     */
    void selectDataInputTab(){
        if (viewPager.getCurrentItem()!=3) {
            viewPager.setCurrentItem(3, true);
        }
        storeTab.setSelected(false);
        deviceTab.setSelected(false);
        clerkTab.setSelected(false);
        dataInputTab.setSelected(true);
    }
    /**
     * The hosting activity must be an FPMainActivity, or the cast fails.
     */
    void openMainMenu(){
        ((FPMainActivity)getActivity()).openDrawer();
    }
    void openCityPicker(){
        // the picker opens only for a known permission whose role id is neither of these two
        if (UserSession.getInstance().getPermission()!=null){
            if (UserSession.getInstance().getPermission().cid.equals("8f6381b4-b317-4486-8d29-7f13cdb278e9")){
                return;
            }
            if (UserSession.getInstance().getPermission().cid.equals("6c84b6b8-d2e2-4877-afc0-275a026e884e")){
                return;
            }
            // Passes ShowAll and, when a valid store exists, its area name; the result arrives
            // through onActivityResult with storeRequestCode.
            JKBaseActivity activity = (JKBaseActivity)getActivity();
            Intent intent = new Intent(activity, FPCityStoreListActivity_.class);
            intent.putExtra("ShowAll", true);
            if(StoreSession.getInstance().getValidStore()!=null){
                intent.putExtra("Store", StoreSession.getInstance().getValidStore().areaname);
            }
            startActivityForResult(intent, storeRequestCode);
        }
    }
    /**
     * Sends the current session date to the picker; the result returns with dateRequestCode.
     */
    void openDatePicker(){
        JKBaseActivity activity = (JKBaseActivity)getActivity();
        Intent intent = new Intent(activity, FPDatePickerActivity_.class);
        intent.putExtra("Date", StoreSession.getInstance().getDeviceId());
        startActivityForResult(intent, dateRequestCode);
    }
    public void setPushImage(String image){
        // Null while no view is bound, in which case the image is not set.
        if(this.pushImage!=null){
            this.pushImage.setImageHttp(image);
        }
    }
    public boolean hideTabs(){
        // dataInputTab serves as the check that the views are bound, and the return value tells
        // whether the change was applied; hiding the clerk tab at position 0 also moves the pager
        // to the store list at position 1.
        if (this.dataInputTab!=null) {
            this.dataInputTab.setVisibility(View.GONE);
            this.clerkTab.setVisibility(View.GONE);
            this.selectStoreTab();
            return true;
        }
        return false;
    }
    public boolean showTabs(){
        // Shows both tabs and moves to the clerk page at position 0; returns false when no view is
        // bound.
        if (this.dataInputTab!=null) {
            this.dataInputTab.setVisibility(View.VISIBLE);
            this.clerkTab.setVisibility(View.VISIBLE);
            this.selectClerkTab();
            return true;
        }
        return false;
    }
    public void enableWatermark(){
        // framePanel is unchecked here and is set only while the view exists, so call these two
        // methods only then.
        framePanel.setEnable(true);
    }
    public void disableWatermark(){
        framePanel.setEnable(false);
    }
}
