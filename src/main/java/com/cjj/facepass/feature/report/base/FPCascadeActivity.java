/*
 * Keeps the fetched tree in provinces and flattens each level into a name list that its page
 * shows; the three index fields record the picks. Picks arrive as EventBus events on the main
 * thread; each one checks the position, clears the levels below it, refills the next name list in
 * place and calls showLevels, which grows the pager and restores the marks. updateTabs derives the
 * tab labels from the indices, and onSubmitClick reads the same indices to build the result.
 * initViews registers with EventBus and onDestroy unregisters.
 */
package com.cjj.facepass.feature.report.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.bean.FPCityData;
import com.cjj.facepass.bean.FPLocationItemData1;
import com.cjj.facepass.bean.FPStoreData1;
import com.cjj.facepass.event.TabSelectEvent;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Province -> city -> store picker of the report tab. Each level is one FPCascadeListItemFragment
 * page; a pick on a level (TabSelectEvent) fills the next level and opens its page. The result
 * carries ProvinceName, CityName, ShopName and ShopId, each "" when that level was not picked.
 * With OnlyStore a store must be picked before submitting.
 */
public class FPCascadeActivity extends FPBaseActivity {

    JKImageView backButton;
    TextView titleText;
    TextView tab1Text;
    TextView tab2Text;
    TextView tab3Text;
    ViewPager viewPager;

    boolean onlyStore = false;

    private FPCascadeVpAdapter adapter;
    /**
     * Filled in initViews; index i is the page for level i, and picks[i] in showLevels relies on
     * that order.
     */
    private List<FPCascadeListItemFragment> fragments = new ArrayList<>();

    // 省、市、门店三级数据；名称列表交给各级页面显示，页面只持有这三个列表本身
    private ArrayList<FPLocationItemData1> provinces = new ArrayList<>();
    private ArrayList<String> provinceNames = new ArrayList<>();
    private ArrayList<String> cityNames = new ArrayList<>();
    private ArrayList<String> shopNames = new ArrayList<>();

    // 各级已选位置，-1 为未选
    private int provinceIndex = -1;
    private int cityIndex = -1;
    private int shopIndex = -1;

    /**
     * Called by the generated subclass once the views are bound.
     */
    void initViews() {
        titleText.setText("选择区域");

        // Starts from an empty list so each level gets exactly one page.
        fragments.clear();
        List<ArrayList<String>> levels = new ArrayList<>();
        levels.add(provinceNames);
        levels.add(cityNames);
        levels.add(shopNames);
        for (int i = 0; i < levels.size(); i++) {
            FPCascadeListItemFragment fragment = new FPCascadeListItemFragment_();
            // The page keeps this list object, so later loads change it in place.
            fragment.setData(i, levels.get(i));
            fragments.add(fragment);
        }
        adapter = new FPCascadeVpAdapter(getSupportFragmentManager(), fragments);
        // Only the province page exists at first; further pages are added as picks are made.
        adapter.setPageCount(1);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        // Shows only the first tab, reading 请选择, before any data arrives.
        updateTabs(0);

        // EventBus throws when an already registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        loadAreas();
    }

    /**
     * Loads the provinces of the current area, each with its cities and their stores.
     */
    private void loadAreas() {
        showLoadingNotCancelable("正在获取区域信息...");
        ApiRequestFactory.buildProvinceAndCityRequest(new RequestCallback() {
            @Override
            public void onFailure(int error) {
                hideLoading();
                ToastUtils2.showToast("网络异常", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Map<String, String> head, String body, byte[] real) {
                hideLoading();
                ArrayList<FPLocationItemData1> readBuffer = new ArrayList<>();
                String error = ResponseParser.parseLocationList(body, readBuffer);
                // A parse error keeps the previous data and picks.
                if (!error.equals("")) {
                    ToastUtils2.showToast(error, Toast.LENGTH_LONG);
                    return;
                }
                provinces.clear();
                provinces.addAll(readBuffer);
                provinceNames.clear();
                for (FPLocationItemData1 item : provinces) {
                    // A null province name shows as an empty row, keeping names aligned with
                    // provinces by index.
                    provinceNames.add(item.province == null ? "" : item.province);
                }
                // New data invalidates every pick, so all levels below the provinces are emptied
                // and only the province page remains.
                provinceIndex = cityIndex = shopIndex = -1;
                cityNames.clear();
                shopNames.clear();
                showLevels(1, 0);
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                UserSession.getInstance().getAreaCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSelect(TabSelectEvent event) {
        int position = event.getPosition();
        if (event.getIndex() == 0) {
            // Out-of-range positions are dropped before any state changes.
            if (position < 0 || position >= provinces.size()) return;
            provinceIndex = position;
            // A province pick resets city and store, then the city page is added and opened.
            cityIndex = shopIndex = -1;
            cityNames.clear();
            for (FPCityData city : provinces.get(position).cities) {
                cityNames.add(city.city == null ? "" : city.city);
            }
            shopNames.clear();
            showLevels(2, 1);
        } else if (event.getIndex() == 1) {
            // A city pick needs a province, and a store pick needs a city, so out-of-order events
            // are ignored.
            if (provinceIndex < 0 || position < 0 || position >= cityNames.size()) return;
            cityIndex = position;
            shopIndex = -1;
            shopNames.clear();
            // selectedCity needs provinceIndex and cityIndex both set, which the checks above
            // ensure.
            for (FPStoreData1 shop : selectedCity().shops) {
                shopNames.add(shop.areaname);
            }
            showLevels(3, 2);
        } else if (event.getIndex() == 2) {
            if (cityIndex < 0 || position < 0 || position >= shopNames.size()) return;
            shopIndex = position;
            // The store is the last level, so no page is added; only the tab labels change.
            updateTabs(2);
        }
    }

    /**
     * Shows pageCount pages and opens the page at current. Changing the count rebuilds the pages,
     * which drops their marks, so the picks made so far are marked again.
     */
    private void showLevels(int pageCount, int current) {
        adapter.setPageCount(pageCount);
        adapter.notifyDataSetChanged();
        // Example: after a province pick at 2, picks is {2, -1, -1}; page 0 marks row 2, and pages
        // 1 and 2 stay cleared.
        int[] picks = {provinceIndex, cityIndex, shopIndex};
        for (int i = 0; i < fragments.size(); i++) {
            // Pages whose view is not yet created are skipped.
            if (fragments.get(i).getView() != null) {
                fragments.get(i).clearSelection();
                if (picks[i] >= 0) fragments.get(i).setSelectedIndex(picks[i]);
            }
        }
        viewPager.setCurrentItem(current, true);
        updateTabs(current);
    }

    private FPCityData selectedCity() {
        // Valid only while provinceIndex and cityIndex are both at least 0.
        return provinces.get(provinceIndex).cities.get(cityIndex);
    }

    /**
     * Each reached level's tab shows its pick, or "请选择" while it has none; levels not reached are
     * hidden. The tab of the open page is marked selected.
     */
    private void updateTabs(int current) {
        TextView[] tabs = {tab1Text, tab2Text, tab3Text};
        String[] names = {
                provinceIndex >= 0 ? provinceNames.get(provinceIndex) : "请选择",
                cityIndex >= 0 ? cityNames.get(cityIndex) : "请选择",
                shopIndex >= 0 ? shopNames.get(shopIndex) : "请选择"};
        // Before the adapter exists only the first tab counts as reached.
        int count = adapter == null ? 1 : adapter.getCount();
        for (int i = 0; i < tabs.length; i++) {
            // Unbound tab views are skipped.
            if (tabs[i] == null) continue;
            tabs[i].setVisibility(i < count ? View.VISIBLE : View.GONE);
            tabs[i].setText(names[i]);
            tabs[i].setSelected(i == current);
        }
    }

    void onTitleClick() {
        finish();
    }

    void onTab1Click() {
        viewPager.setCurrentItem(0, true);
    }

    void onTab2Click() {
        // A tab opens its page only once that level has been reached.
        if (adapter.getCount() > 1) viewPager.setCurrentItem(1, true);
    }

    void onTab3Click() {
        if (adapter.getCount() > 2) viewPager.setCurrentItem(2, true);
    }

    /**
     * Returns what was picked: a store gives its name and code; otherwise the province and city
     * alone (both "" when nothing was picked, meaning all stores).
     */
    void onSubmitClick() {
        // Without OnlyStore a submit with nothing picked is allowed and returns all fields as "".
        if (onlyStore && shopIndex < 0) {
            ToastUtils2.showToast("请选择门店", Toast.LENGTH_LONG);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("ProvinceName", provinceIndex >= 0 ? provinceNames.get(provinceIndex) : "");
        intent.putExtra("CityName", cityIndex >= 0 ? cityNames.get(cityIndex) : "");
        // Province and city names are sent as well when a store is picked, since all come from the
        // indices.
        if (shopIndex >= 0) {
            FPStoreData1 shop = selectedCity().shops.get(shopIndex);
            intent.putExtra("ShopName", shop.areaname);
            intent.putExtra("ShopId", shop.areacode);
        } else {
            intent.putExtra("ShopName", "");
            intent.putExtra("ShopId", "");
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Balances the register in initViews, so no events reach the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
