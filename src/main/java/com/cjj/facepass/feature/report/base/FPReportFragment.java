/*
 * Drives a report screen with four tabs (total, detail, analysis, top). Each tab is a report
 * fragment added to the host activity's fragment manager inside R.id.framePanel, and only one is
 * shown at a time; the rest are hidden. The view fields start null and are bound by the
 * FPReportFragment_ subclass, which then calls refreshInfo to add the tab fragments once and
 * select the first tab. Location and date are chosen in two activities started for result, and the
 * results are written to the StoreSession singleton. onHiddenChanged compares that session with
 * the cached areaName and date, and schedules refreshFragments when either differs.
 */
package com.cjj.facepass.feature.report.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.facepass.R;
import com.cjj.facepass.app.StoreSession;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseFragment;
import com.cjj.facepass.base.FPDatePickerActivity_;
import com.cjj.facepass.base.FPMainActivity;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.control.WatermarkFrameLayout;
import com.cjj.facepass.feature.report.analysis.FPAnalysisFragment;
import com.cjj.facepass.feature.report.analysis.FPAnalysisFragment_;
import com.cjj.facepass.feature.report.detail.FPDetailFragment;
import com.cjj.facepass.feature.report.detail.FPDetailFragment_;
import com.cjj.facepass.feature.report.top.FPTopFragment;
import com.cjj.facepass.feature.report.top.FPTopFragment_;
import com.cjj.facepass.feature.report.total.FPTotalFragment;
import com.cjj.facepass.feature.report.total.FPTotalFragment_;
import com.cjj.facepass.util.DateUtils;
import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.control.JKImageView;
import com.dalbeto.core.AppContext;
import com.dalbeto.debug.LogUtils;

public class FPReportFragment extends Fragment {

    /**
     * The view fields below stay null until FPReportFragment_ binds them from the layout, and they
     * are set back to null when its view is destroyed. That is why several methods test one of
     * them before touching any view.
     */
    WatermarkFrameLayout watermarkLayout;

    TextView locationView;

    TextView dateView;

    JKImageView pushImage;

    LinearLayout totalButton;

    LinearLayout detailButton;

    LinearLayout analysisButton;

    LinearLayout topButton;

    /**
     * These are the last location label and date applied to the views, and onHiddenChanged
     * compares StoreSession against them to decide whether the tabs need a refresh. Both start
     * empty, so the first visible pass with a non-empty session date counts as a change.
     */
    private String areaName = "";
    private String date = "";

    private FPTotalFragment totalFragment = new FPTotalFragment_();
    private FPDetailFragment detailFragment = new FPDetailFragment_();
    private FPAnalysisFragment analysisFragment = new FPAnalysisFragment_();
    private FPTopFragment topFragment = new FPTopFragment_();

    /**
     * Array order fixes the tab indices used by switchFragment, the select methods, setTabSelected
     * and fragmentTag: 0 total, 1 detail, 2 analysis, 3 top.
     */
    private FPBaseFragment[] fragments = {totalFragment, detailFragment,analysisFragment,topFragment};

    /**
     * Index of the visible tab. It starts at -1, so the first select call of any tab always
     * switches.
     */
    private int currentTab = -1;

    /**
     * These codes are passed to startActivityForResult, and FPReportFragment_.onActivityResult
     * dispatches on the same literal values 2 and 3. Change both places together.
     */
    private final int cascadeRequestCode = 2;
    private final int dateRequestCode = 3;

    /**
     * Stays true until refreshInfo first runs, so the tab fragments are added and the detail tab
     * visibility is applied only once per instance.
     */
    private boolean firstShow=true;

    public FPReportFragment() {
        if (AppContext.debugLevel != 0) {
            Log.e("FPMainActivity", "FPReportFragment hashCode ========= " + this.hashCode());
        }
    }

    /**
     * Adds every tab fragment that is not yet added into R.id.framePanel, tagged by its index. The
     * isAdded check keeps a repeated call from adding the same fragment twice.
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state.
     */
    void addFragments() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (!fragments[i].isAdded()) {
                transaction.add(R.id.framePanel, fragments[i], fragmentTag(i));
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns false and does nothing when the views are not bound. Otherwise it selects the total
     * tab first, so the hidden detail tab cannot remain the visible one, and then hides the detail
     * button.
     */
    public boolean hideVipService() {
        if (detailButton == null)
            return false;
        if (AppContext.debugLevel != 0) {
            Log.d("FPMainActivity", "hideVipService");
        }
        selectTotal();
        detailButton.setVisibility(View.GONE);
        return true;
    }

    /**
     * Uses the same guard and return value as hideVipService. It also moves to the total tab
     * before revealing the detail button.
     */
    public boolean showVipService() {
        if (detailButton != null) {
            LogUtils.debug("FPMainActivity", "showVipService");
            selectTotal();
            detailButton.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * Shows the fragment at index and hides the other three in a single transaction. An index
     * outside 0 to 3 hides all four.
     */
    void switchFragment(int index) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != index) {
                transaction.hide(fragments[i]);
            } else transaction.show(fragments[i]);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Any result code other than RESULT_OK leaves everything unchanged. A non-empty shop name and
     * id become the session store and the label. Otherwise the store is cleared and the label
     * shows the province followed by the city. Province and city are saved in either case
     * (setStoreName gets the province, setStoreAddress the city), so onHiddenChanged can rebuild
     * the same label. The closing onHiddenChanged(false) call reuses the visible-path comparison
     * to sync the views and schedule a tab refresh.
     */
    void handleStoreResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String provinceName = data.getStringExtra("ProvinceName");
            String cityName = data.getStringExtra("CityName");
            String shopName = data.getStringExtra("ShopName");
            String shopId = data.getStringExtra("ShopId");
            if (!shopName.equals("") && !shopId.equals("")) {
                FPStoreData1 store = new FPStoreData1();
                store.areaname = shopName;
                store.areacode = shopId;
                StoreSession.getInstance().setStore(store);
                locationView.setText(shopName);
            } else {
                StoreSession.getInstance().setStore(null);
                locationView.setText(provinceName + cityName);
            }
            StoreSession.getInstance().setStoreAddress(cityName);
            StoreSession.getInstance().setStoreName(provinceName);
            onHiddenChanged(false);
        }
    }

    /**
     * Does nothing until the view is bound.
     */
    public void setPushImage(String url) {
        if (pushImage != null) {
            pushImage.setImageHttp(url);
        }
    }

    /**
     * Called by the subclass once the views are bound, and it needs dateView and pushImage to be
     * non-null. It shows today's date and the user's image. On the first call only, it adds the
     * tab fragments and then hides the detail tab when the VIP service flag is 0, or shows it for
     * any other value. Both branches run selectTotal, so the first call always ends with tab 0
     * visible.
     */
    void refreshInfo() {
        dateView.setText(DateUtils.getToday());
        if (UserSession.getInstance().getImagePath() != null) {
            pushImage.setImageHttp(UserSession.getInstance().getImagePath());
        }
        if(firstShow){
            firstShow=false;
            addFragments();
            if(UserSession.getInstance().getVipService()==0){
                hideVipService();
            }else showVipService();
        }

    }

    /**
     * Only RESULT_OK is handled. The normalized date goes to the label and is stored through
     * StoreSession's setDeviceId, which openDatePicker and onHiddenChanged read back as the
     * current date. The tab refresh is posted on the location view and runs 500 ms later.
     */
    void handleDateResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String date = data.getStringExtra("Date");
            dateView.setText(DateUtils.normalizeDate(date));
            StoreSession.getInstance().setDeviceId(DateUtils.normalizeDate(date));
            locationView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshFragments();
                }
            }, 500);
        }
    }

    /**
     * pushImage serves as the bound-view check, so a delayed refresh that runs after the view is
     * destroyed does nothing. Each tab fragment's refreshIfAdded decides whether it reloads.
     */
    public void refreshFragments() {
        if (pushImage == null)
            return;
        for (FPBaseFragment fragment : fragments) {
            fragment.refreshIfAdded();
        }
    }

    /**
     * All four select methods share one pattern. If the tab is already current, nothing happens.
     * Otherwise the method shows that tab's fragment, records the index and moves the button
     * highlight.
     */
    void selectTotal(){
        if (currentTab != 0) {
            switchFragment(0);
            currentTab = 0;
            setTabSelected(0);
        }
    }

    void selectDetail(){
        if (currentTab != 1) {
            switchFragment(1);
            currentTab = 1;
            setTabSelected(1);
        }
    }

    void selectAnalysis(){
        if (currentTab != 2) {
            switchFragment(2);
            currentTab = 2;
            setTabSelected(2);
        }
    }

    void selectTop(){
        if (currentTab != 3) {
            switchFragment(3);
            currentTab = 3;
            setTabSelected(3);
        }
    }

    /**
     * Assumes the host activity is an FPMainActivity; any other host makes this cast throw
     * ClassCastException.
     */
    void onPushImageClick() {
        ((FPMainActivity) getActivity()).openDrawer();
    }

    void openCascade() {
        // Location switching is unavailable without a permission and for these two cids
        if (UserSession.getInstance().getPermission() == null || UserSession.getInstance().getPermission().cid.equals("8f6381b4-b317-4486-8d29-7f13cdb278e9") ||
                UserSession.getInstance().getPermission().cid.equals("6c84b6b8-d2e2-4877-afc0-275a026e884e")) {
            return;
        }
        JKBaseActivity activity = (JKBaseActivity) getActivity();
        // The result returns through onActivityResult with request code 2 and is handled by
        // handleStoreResult.
        startActivityForResult(new Intent(activity, FPCascadeActivity_.class), cascadeRequestCode);
    }

    /**
     * Passes the current session date as the picker's starting value. The chosen date comes back
     * under request code 3 to handleDateResult.
     */
    void openDatePicker() {
        JKBaseActivity activity = (JKBaseActivity) getActivity();
        Intent intent = new Intent(activity, FPDatePickerActivity_.class);
        intent.putExtra("Date", StoreSession.getInstance().getDeviceId());
        startActivityForResult(intent, dateRequestCode);
    }

    /**
     * For example, index 2 gives "ReportFragment 2".
     */
    private String fragmentTag(int index) {
        return "ReportFragment " + index;
    }

    /**
     * Returns null, and FPReportFragment_ inflates its own layout whenever this returns null. The
     * log only records that the fragment is being recreated from saved state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            LogUtils.log("FPMainActivity", "FPReportFragment onCreateView hasgCode ====== " + this.hashCode());
        }
        return null;
    }

    /**
     * Highlights exactly one of the four buttons for indices 0 to 3; any other index leaves all
     * four unchanged. All four button fields must be bound.
     */
    private void setTabSelected(int tabIndex) {
        if (AppContext.debugLevel != 0) {
            Log.e("FPMainActivity", "Select this.hashCode() == " + this.hashCode());
        }
        switch (tabIndex) {
            case 0:
                totalButton.setSelected(true);
                detailButton.setSelected(false);
                analysisButton.setSelected(false);
                topButton.setSelected(false);
                break;
            case 1:
                totalButton.setSelected(false);
                detailButton.setSelected(true);
                analysisButton.setSelected(false);
                topButton.setSelected(false);
                break;
            case 2:
                totalButton.setSelected(false);
                detailButton.setSelected(false);
                analysisButton.setSelected(true);
                topButton.setSelected(false);
                break;
            case 3:
                totalButton.setSelected(false);
                detailButton.setSelected(false);
                analysisButton.setSelected(false);
                topButton.setSelected(true);
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (AppContext.debugLevel != 0) {
            Log.e("FPMainActivity", "FPReportFragment onDestroy hashCode ==== " + this.hashCode());
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (AppContext.debugLevel != 0) {
            Log.e("FPMainActivity", "FPReportFragment onDestroyView");
        }
        super.onDestroyView();
    }

    /**
     * Acts only when the fragment becomes visible and the views are bound. If there is a valid
     * store, its name replaces the label only when it differs from areaName. With no valid store,
     * the label is always rebuilt as store name plus store address (province then city), and a
     * refresh is always scheduled. An empty label falls back to the user's area name when that is
     * non-empty. A changed session date updates the date label. Any change schedules
     * refreshFragments 100 ms later.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (AppContext.debugLevel != 0) {
            Log.i("onHiddenChanged", "FPReportFragment onHiddenChanged====" + hidden);
        }
        super.onHiddenChanged(hidden);
        if (!hidden) {
            boolean refresh = false;
            if (locationView == null)
                return;
            if (StoreSession.getInstance().getValidStore() != null) {
                if (!areaName.equals(StoreSession.getInstance().getValidStore().areaname)) {
                    areaName = StoreSession.getInstance().getValidStore().areaname;
                    if (locationView != null)
                        locationView.setText(areaName);
                    refresh = true;
                }
            } else {
                areaName = StoreSession.getInstance().getStoreName() + StoreSession.getInstance().getStoreAddress();
                if (locationView != null)
                    locationView.setText(areaName);
                refresh = true;
            }

            if (locationView != null && locationView.getText().toString().equals("")) {
                if (!UserSession.getInstance().getAreaName().equals("")) {
                    locationView.setText(UserSession.getInstance().getAreaName());
                }
            }

            if (!date.equals(StoreSession.getInstance().getDeviceId())) {
                date = StoreSession.getInstance().getDeviceId();
                if (dateView != null) {
                    dateView.setText(date);
                }
                refresh = true;
            }
            if (refresh && locationView != null) {
                locationView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshFragments();
                    }
                }, 100);
            }
        }
    }

    /**
     * Changes only the top tab button's visibility; the top fragment and currentTab stay as they
     * are. Requires a bound view.
     */
    public void hideTopPanel() {
        topButton.setVisibility(View.GONE);
    }

    public void showTopPanel() {
        topButton.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when the view is not bound.
     */
    public void enableWatermark() {
        if (watermarkLayout != null)
            watermarkLayout.setEnable(true);
    }


    public void disableWatermark() {
        if (watermarkLayout != null)
            watermarkLayout.setEnable(false);
    }
}
