/*
 * Hosts a pager of up to four child lists (push list, repeat list, VIP list, add-person page)
 * under a tab bar of LinearLayouts, with a date label and a location label in the header. Tab
 * clicks call the show*Page methods, which move the pager and mark the matching tab selected.
 * Swipes arrive in onPageSelected, which maps the adapter's fragment name back to the same
 * methods, so both paths end in the same state. Date and store live in the shared StoreSession
 * singleton, and the VIP service flag, area code and image come from UserSession. Picker results
 * and visibility changes update these sessions and the header labels, then schedule a delayed
 * refresh of all child pages. initData must run after the views are bound, because it creates the
 * adapter that the other methods use.
 */
package com.cjj.facepass.feature.vip.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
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
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.JKViewPager;
import com.dalbeto.debug.LogUtils;
import com.dalbeto.json.JsonUtil;

/**
 * The view fields are package-private and are assigned from outside this class. They are null
 * before binding and after the view is destroyed, which is why most public methods check them
 * before use.
 */
public class FPVipMannagerFragment extends Fragment {

    /**viewpager对象*/
    JKViewPager jkvpPager;
    /**重复列表的控件*/
    LinearLayout llRepeatList;
    /**vip列表的控件*/
    LinearLayout llVipList;
    /**推送列表的控件*/
    LinearLayout llVipPush;
    /**vip添加区域的控件*/
    LinearLayout llVipAdd;
    /**顶部图片按钮*/
    JKImageView jkivPush;
    /**水印面板*/
    WatermarkFrameLayout framePanel;
    /**日期*/
    TextView tvDate;
    /**位置*/
    TextView tvLocation;
    /**页面适配器*/
    private FPVipFragmentAdapter pagerAdapter;
    /**地区码判断是否切换*/
    private String cachedPushId = "";
    /**地点名称判断是否切换*/
    private String cachedLocation = "";

    /**默认页面序号*/
    private final int defaultPage  = 2;

    /**缓存数目*/
    private final int offscreenPageLimit = 3;

    /**延迟刷新页面数据*/
    public void refreshData(){
        // tvLocation serves as the check that the view is bound and as the handler for the delayed
        // post. While the view is unbound, nothing is scheduled.
        if (tvLocation != null){
            // Posts to the view's queue so that the refresh runs on the UI thread 500 ms later,
            // after the caller has finished writing the session values and labels.
            tvLocation.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.refreshFragments();
                }
            },500);
        }
    }
    /**选择的地点的结果*/
    void onStoreSelected(int resultCode, Intent data) {
        // Any result code other than RESULT_OK (a cancelled picker, for example) leaves the
        // session and the label unchanged.
        if (resultCode == Activity.RESULT_OK) {
            // The store picker returns the chosen store as JSON in the StoreData extra.
            FPStoreData1 store = JsonUtil.fromJson(data.getStringExtra("StoreData"), FPStoreData1.class);
            StoreSession.getInstance().setStoreName(store.province);
            StoreSession.getInstance().setStoreAddress(store.city);
            // A store whose areacode and areaname are both empty is recorded as no store (null).
            // Its province and city are still saved above.
            if (store.areacode.equals("") && store.areaname.equals("")){
                StoreSession.getInstance().setStore(null);
            } else {
                StoreSession.getInstance().setStore(store);
            }
            tvLocation.setText(store.areaname);
            refreshData();
        }
    }

    /**设置顶部图片*/
    public void setPushImage(String url){
        // Does nothing while the image view is unbound.
        if (jkivPush != null){
            jkivPush.setImageHttp(url);
        }
    }

    /**选择的日期的结果*/
    void onDateSelected(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String date = data.getStringExtra("Date");
            // The date extra is normalized separately for the label and for the session, so both
            // hold the same form. openDatePicker and onHiddenChanged read the session's device id
            // slot back as the current date.
            tvDate.setText(DateUtils.normalizeDate(date));
            StoreSession.getInstance().setDeviceId(DateUtils.normalizeDate(date));
            refreshData();
        }
    }
    /**初始化数据*/
    void initData() {
        Log.i("TAG", "FPVipMannagerFragment InitData");

        // The label always starts at today, even if the session holds another date.
        // onHiddenChanged later brings the label and the session back into line.
        tvDate.setText(DateUtils.getToday());
        if (StoreSession.getInstance().getValidStore() != null){
            tvLocation.setText(StoreSession.getInstance().getValidStore().areaname);
        }
        if (UserSession.getInstance().getImagePath() != null){
            jkivPush.setImageHttp(UserSession.getInstance().getImagePath());
        }
        // Snapshot of the area code. onHiddenChanged compares it with the current value to detect
        // that the area changed while this page was hidden.
        cachedPushId = UserSession.getInstance().getAreaCode();
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        pagerAdapter = new FPVipFragmentAdapter(getChildFragmentManager());
        jkvpPager.setAdapter(pagerAdapter);
        // Keeps up to three pages alive on each side of the current one. With the four pages
        // handled below, every page stays created while switching tabs.
        jkvpPager.setOffscreenPageLimit(offscreenPageLimit);
        jkvpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("TAG", pagerAdapter.getFragmentName(position) + " : " + position);
                int index = -1;
                // Pages are identified by fragment name, the same way the show*Page methods look
                // up positions through indexOfFragment. An unknown name leaves index at -1, and
                // nothing happens.
                switch (pagerAdapter.getFragmentName(position)){
                    case "FPRepeatListFragment_":
                        index = 1;
                        break;
                    case "FPVipListFragment_":
                        index = 2;
                        break;
                    case "FPPushListFragment_":
                        index = 0;
                        break;
                    case "FPAddVipFragment_":
                        index = 3;
                        break;
                }
                // The show*Page methods move the pager only when its current item differs from the
                // target. Here it is already on that page, so calling them from this listener does
                // not loop.
                switch (index){
                    case 0:
                        showPushListPage();
                        break;
                    case 1:
                        showRepeatListPage();
                        break;
                    case 2:
                        showVipListPage();
                        break;
                    case 3:
                        showAddVipPage();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 未开通VIP服务时隐藏推送列表
        if (UserSession.getInstance().getVipService() == 0){
            // hidePushPanel ends on the VIP list page and showPushPanel ends on the push list
            // page. The starting tab therefore depends on the VIP service flag, not on
            // defaultPage.
            hidePushPanel();
        } else {
            showPushPanel();
        }

    }

    /**打开日期选择*/
    void openDatePicker() {
        JKBaseActivity activity = (JKBaseActivity) getActivity();
        Intent intent = new Intent(activity, FPDatePickerActivity_.class);
        // Passes the current session date so the picker opens on it. Request code 3 is routed back
        // to onDateSelected by onActivityResult.
        intent.putExtra("Date", StoreSession.getInstance().getDeviceId());
        startActivityForResult(intent, 3);
    }

    /**选择区域的界面*/
    void openStoreList() {
        // The picker opens only when the user has a permission record whose cid matches neither of
        // the two listed values. For every other user the tap does nothing.
        if (UserSession.getInstance().getPermission() != null &&
                !UserSession.getInstance().getPermission().cid.equals("8f6381b4-b317-4486-8d29-7f13cdb278e9") &&
                !UserSession.getInstance().getPermission().cid.equals("6c84b6b8-d2e2-4877-afc0-275a026e884e")) {
            JKBaseActivity activity = (JKBaseActivity) getActivity();
            Intent intent = new Intent(activity, FPCityStoreListActivity_.class);
            intent.putExtra("ShowAll", true);
            if (StoreSession.getInstance().getValidStore() != null){
                intent.putExtra("Store", StoreSession.getInstance().getValidStore().areaname);
            }
            // Request code 2 is routed back to onStoreSelected by onActivityResult.
            startActivityForResult(intent, 2);
        }
    }

    /**添加人员*/
    void showAddVipPage() {
        // The position comes from the adapter by fragment name. The pager moves only when it is
        // elsewhere, so calls made from onPageSelected do not move it again.
        int index  = pagerAdapter.indexOfFragment("FPAddVipFragment_");
        if (jkvpPager.getCurrentItem() != index){
            jkvpPager.setCurrentItem(index, true);
        }
        // Exactly one tab is marked selected after each show*Page call.
        llVipList.setSelected(false);
        llVipPush.setSelected(false);
        llVipAdd.setSelected(true);
        llRepeatList.setSelected(false);
        // setPushVisible receives true on every page except the push list.
        pagerAdapter.setPushVisible(true);
    }

    /**推送列表*/
    void showPushListPage() {
        int index  = pagerAdapter.indexOfFragment("FPPushListFragment_");
        if (jkvpPager.getCurrentItem() != index){
            jkvpPager.setCurrentItem(index, true);
        }
        llVipList.setSelected(false);
        llVipPush.setSelected(true);
        llVipAdd.setSelected(false);
        llRepeatList.setSelected(false);
        // This is the only page that passes false to setPushVisible.
        pagerAdapter.setPushVisible(false);
    }

    /**重复列表选中*/
    void showRepeatListPage() {
        int index  = pagerAdapter.indexOfFragment("FPRepeatListFragment_");
        if (jkvpPager.getCurrentItem() != index){
            jkvpPager.setCurrentItem(index, true);
        }
        llRepeatList.setSelected(true);
        llVipList.setSelected(false);
        llVipPush.setSelected(false);
        llVipAdd.setSelected(false);
        pagerAdapter.setPushVisible(true);
    }

    /**VIP列表选中*/
    void showVipListPage() {
        int index  = pagerAdapter.indexOfFragment("FPVipListFragment_");
        if (jkvpPager.getCurrentItem() != index){
            jkvpPager.setCurrentItem(index, true);
        }
        llVipList.setSelected(true);
        llRepeatList.setSelected(false);
        llVipPush.setSelected(false);
        llVipAdd.setSelected(false);
        pagerAdapter.setPushVisible(true);
    }

    /**菜单按钮*/
    void openMainMenu() {
        ((FPMainActivity) getActivity()).openDrawer();
    }


    /**隐藏重复列表服务*/
    public boolean hideRepeatService() {
        LogUtils.log("FPMainActivity", "hideRepeatService");
        // Returns false and changes nothing when the tab is unbound or the activity is finishing.
        if (llRepeatList != null && !getActivity().isFinishing()) {
            llRepeatList.setVisibility(View.GONE);
            pagerAdapter.hideRepeatList();
            // After the repeat page is removed, shows the VIP list without VIP service, or the
            // push list with it.
            if (UserSession.getInstance().getVipService() == 0){
                showVipListPage();
            } else {
                showPushListPage();
            }
            return true;
        }
        return false;
    }
    /**显示重复列表服务*/
    public boolean showRepeatService() {
        LogUtils.log("FPMainActivity", "showRepeatService");
        if (llRepeatList != null) {
            llRepeatList.setVisibility(View.VISIBLE);
            pagerAdapter.showRepeatList();
            // Without VIP service, the newly shown repeat list becomes the current page. With VIP
            // service, the push list does.
            if (UserSession.getInstance().getVipService() == 0){
                showRepeatListPage();
            } else {
                showPushListPage();
            }
            return true;
        }
        return false;
    }
    /**隐藏推送列表*/
    public boolean hidePushPanel() {
        // Returns whether it acted, and false while llVipPush is unbound. The call to pagerAdapter
        // requires that initData has already run.
        if (llVipPush != null) {
            llVipPush.setVisibility(View.GONE);
            pagerAdapter.hidePushList();
            // Hiding the push list always lands on the VIP list page.
            showVipListPage();
            return true;
        }
        return false;
    }
    /**显示推送列表*/
    public boolean showPushPanel() {
        if (llVipPush != null) {
            llVipPush.setVisibility(View.VISIBLE);
            pagerAdapter.showPushList();
            // Showing the push list always makes it the current page.
            showPushListPage();
            return true;
        }
        return false;
    }




    /**
     * Both watermark methods need a bound view, because framePanel is null otherwise.
     */
    public void enableWatermark(){
        framePanel.setEnable(true);
    }
    public void disableWatermark(){
        framePanel.setEnable(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view, so the subclass inflates the layout itself when it sees null.
        return null;
    }

    @Override
    public void onHiddenChanged(boolean show) {
        // The framework passes true when the fragment becomes hidden, so the show parameter
        // carries that value.
        super.onHiddenChanged(show);

        // On becoming hidden, the method only sets the push visibility flag to true.
        if (show){
            if (pagerAdapter != null){
                pagerAdapter.setPushVisible(true);
            }
        } else {

            // On becoming visible again, the push flag is cleared only if the pager sits on the
            // push list, the same rule showPushListPage applies.
            if (pagerAdapter != null && jkvpPager != null){
                int index  = pagerAdapter.indexOfFragment("FPPushListFragment_");
                if (jkvpPager.getCurrentItem() == index){
                    pagerAdapter.setPushVisible(false);
                }
            }

            // Each check below sets isUpdate, so that several changes made while hidden still
            // cause only one refresh.
            boolean isUpdate = false;

            if (StoreSession.getInstance().getValidStore() != null){
                if (!cachedLocation.equals(StoreSession.getInstance().getValidStore().areaname)) {
                    cachedLocation = StoreSession.getInstance().getValidStore().areaname;
                    if (tvLocation != null){
                        tvLocation.setText(cachedLocation);
                    }
                    isUpdate = true;
                }
            } else {
                // With no valid store, the label is cleared and a refresh is forced every time,
                // even if the label was already empty.
                cachedLocation = "";
                if (tvLocation != null){
                    tvLocation.setText(cachedLocation);
                }
                isUpdate = true;
            }

            // A null snapshot skips the area-code check.
            if (cachedPushId != null && !cachedPushId.equals(UserSession.getInstance().getAreaCode())){
                cachedPushId = UserSession.getInstance().getAreaCode();
                isUpdate = true;
            }

            // A missing or empty session date becomes today. Example: the label shows today and
            // the session is empty, so the session becomes today, the texts match, and this check
            // causes no refresh.
            if (StoreSession.getInstance().getDeviceId() == null || StoreSession.getInstance().getDeviceId().equals("")){
                StoreSession.getInstance().setDeviceId(DateUtils.getToday());
            }

            if (tvDate != null && !tvDate.getText().equals(StoreSession.getInstance().getDeviceId())) {
                tvDate.setText(StoreSession.getInstance().getDeviceId());
                isUpdate = true;
            }

            // 未开通VIP服务时隐藏推送列表
            if (UserSession.getInstance().getVipService() == 0){
                // Re-applies the VIP flag, which also moves the pager to the VIP list or the push
                // list each time the fragment is shown.
                hidePushPanel();
            } else {
                showPushPanel();
            }

            if (isUpdate){
                refreshData();
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("TAG", "onResume");
    }
}
