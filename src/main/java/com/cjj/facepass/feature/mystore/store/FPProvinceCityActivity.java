/*
 * Lets the user pick a province and a city from an expandable list, with provinces as groups and
 * cities as children. setupList wires the list and side letter bar to a shared provinces list and
 * ends by starting a header refresh, whose handler reloads the data through loadAreas. The loaded
 * provinces are sorted by pinyin before the adapter is notified. Opening a group records the
 * province and closes the previous group, and closing a group clears both choices. Tapping a city,
 * or pressing submit, returns ProvinceName and CityName with RESULT_OK.
 */
package com.cjj.facepass.feature.mystore.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.bean.FPLocationItemData1;
import com.cjj.facepass.feature.manager.member.FPPullExpandableListView;
import com.cjj.facepass.feature.patrol.base.SideBar;
import com.cjj.facepass.util.PinyinHelper;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.control.JKImageView;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * 获取省市数据的Activity
 */
public class FPProvinceCityActivity extends FPBaseActivity {
    // UI
    JKImageView backButton;
    FPPullExpandableListView listView;
    TextView letterDialog;
    SideBar sideBar;
    // Data
    private ArrayList<FPLocationItemData1> provinces = new ArrayList<FPLocationItemData1>();
    /**
     * An empty string means nothing is chosen; returnSelection sends both values back as they are.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    // Adapter
    LocationExpandableAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 加载省市列表
     */
    @SuppressWarnings("deprecation")
    private void loadAreas() {
        // Every path of the callback stops the header refresh and hides the loading view.
        showLoadingNotCancelable("正在获取区域信息...");

        // 发送请求
        ApiRequestFactory.buildProvinceAndCityRequest(new RequestCallback() {
            @Override
            public void onFailure(int error) {
                listView.setHeaderRefreshing(false, true);
                hideLoading();
                ToastUtils2.showToast("", Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Map<String, String> head, String body, byte[] real) {
                // Parsing goes into a separate buffer, so a failed response leaves the current
                // list untouched.
                ArrayList<FPLocationItemData1> readBuffer = new ArrayList<FPLocationItemData1>();
                String error = ResponseParser.parseLocationList(body, readBuffer);
                if (error.equals("")) {
                    provinces.clear();
                    provinces.addAll(readBuffer);
                    // 重新排一次序
                    Collections.sort(provinces, new ProvinceComparator());
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils2.showToast(error, Toast.LENGTH_LONG);
                }
                listView.setHeaderRefreshing(false, true);
                hideLoading();
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(), "");
    }

    /**
     * Orders provinces by the pinyin of their names, with the special results "@" first and "#"
     * last.
     */
    class ProvinceComparator implements Comparator {

        // 获取拼音工具类实例
        private PinyinHelper pinyinHelper = PinyinHelper.getInstance();

        /** 将汉字转化为拼音 */
        private String toPinyin(String s) {
            return pinyinHelper.getPinyin(s);
        }

        public int compareProvinces(FPLocationItemData1 lhs, FPLocationItemData1 rhs) {
            // Comparison goes in order: "@" on the left or "#" on the right puts the left first,
            // the reverse cases put it second, and otherwise the pinyin strings are compared. For
            // example, "guangdong" against "anhui" is positive, so anhui comes first.
            if (toPinyin(lhs.province).equals("@") || toPinyin(rhs.province).equals("#")) {
                return -1;
            } else if (toPinyin(lhs.province).equals("#") || toPinyin(rhs.province).equals("@")) {
                return 1;
            } else {
                return toPinyin(lhs.province).compareTo(toPinyin(rhs.province));
            }
        }

        public int compare(Object lhs, Object rhs) {
            return compareProvinces((FPLocationItemData1) lhs, (FPLocationItemData1) rhs);
        }
    }

    /**
     * 返回
     */
    void goBack() {
        // Leaves without setting a result, so the store screen gets a canceled result and keeps
        // its location.
        finish();
    }

    /**
     * 完成选择，返回
     */
    void returnSelection() {
        // selectedCity may still be empty here, for instance after a province is opened and submit
        // is pressed without choosing a city.
        Intent reintent = new Intent();
        reintent.putExtra("CityName", selectedCity);
        reintent.putExtra("ProvinceName", selectedProvince);
        setResult(Activity.RESULT_OK, reintent);
        finish();
    }

    /**
     * 初始化列表
     */
    void setupList() {
        // 设置索引条
        sideBar.setTextView(letterDialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched letter's first char is mapped to a group by the adapter; -1 means no
                // group matches and the list doesn't scroll.
                int group = adapter.findGroupByInitial(s.charAt(0));
                if (group != -1) {
                    listView.setSelection(group);
                }
            }
        });

        // 展现数据适配
        adapter = new LocationExpandableAdapter(this, provinces);
        listView.setAdapter(adapter);

        // 外观样式设置属性
        listView.setVerticalScrollBarEnabled(false);
        listView.setFooterMode(false, 0);
        listView.setFooterMode(false, 1);

        // 下拉刷新设置
        listView.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh reloads and replaces the whole list.
                loadAreas();
            }

            @Override
            public void onLoadMore() {
            }
        });

        // 展开事件
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapsing the old group can fire the collapse listener, which clears the
                // province. The new group and province are therefore recorded after it, and any
                // city choice is reset.
                listView.collapseGroup(adapter.getSelectedGroup());
                adapter.setSelectedGroup(groupPosition);
                // 收集
                selectedProvince = provinces.get(groupPosition).province;
                // 收起子项
                adapter.setSelectedChild(-1);
                // 收起子项收集
                selectedCity = "";
            }
        });

        // 收起事件
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                adapter.setSelectedGroup(-1);
                selectedProvince = "";
                // 收起子项
                adapter.setSelectedChild(-1);
                // 收起子项收集
                selectedCity = "";
            }
        });

        // 点击子项事件
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                    long id) {
                // Tapping the selected city again clears the city; otherwise the tapped city is
                // chosen. Either way the screen then returns at once through returnSelection.
                if (adapter.getSelectedGroup() == groupPosition && adapter.getSelectedChild() == childPosition) {
                    adapter.setSelectedChild(-1);
                    // 收集
                    selectedCity = "";
                } else {
                    adapter.setSelectedChild(childPosition);
                    // 收集
                    selectedCity = provinces.get(groupPosition).cities.get(childPosition).city;
                }
                // 刷新
                adapter.notifyDataSetInvalidated();
                // 调用选择返回
                returnSelection();
                return true;
            }

        });
        // 进入调用下拉刷新
        listView.startHeaderRefresh();
    }
}
