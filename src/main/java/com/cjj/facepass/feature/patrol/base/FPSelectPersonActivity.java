/*
 * Fetches everyone for a store or, when storeId is empty, for the session's area code, and shows
 * them in role groups under headers. loadPersons keeps the server list in allPersons; showPersons
 * rebuilds the visible rows from it after every load and every search pause, so searching is local
 * and sends no request. The side bar jumps to the row found for the touched letter, and a click on
 * a person row returns that person. initViews needs the views and the show and title fields set
 * first.
 */
package com.cjj.facepass.feature.patrol.base;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjj.facepass.api.ApiRequestFactory;
import com.cjj.facepass.api.ResponseParser;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.base.FPBaseActivity;
import com.cjj.facepass.control.DelayedTextWatcher;
import com.cjj.facepass.control.FPPushListView;
import com.cjj.facepass.feature.patrol.bean.FPQueryPersonData1;
import com.cjj.facepass.util.PinyinHelper;
import com.dalbeto.callback.RefreshListener;
import com.dalbeto.callback.RequestCallback;
import com.dalbeto.config.JKSystem;
import com.dalbeto.control.JKEditText;
import com.dalbeto.control.ToastUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * 选择处理人/巡店人员：按角色（店长、区域经理、品牌管理员）分组列出门店的人员，
 * 返回选中人员的 "PersonName" 与 "PersonId"（手机号）。
 */
public class FPSelectPersonActivity extends FPBaseActivity {

    /**角色id*/
    private static final String AREA_MANAGER  = "e36700c9-cc0b-4eac-bae6-7e1d4e4609a4";
    private static final String STORE_MANAGER = "8f6381b4-b317-4486-8d29-7f13cdb278e9";
    private static final String BRAND_MANAGER = "e0a77e83-590e-45ef-93f1-cac05e837e94";

    FPPushListView listview;
    SideBar        sidebar;
    ImageView      ivSelect;
    JKEditText     jketSelect;
    TextView       tvTitle;

    /**门店区域码*/
    String  storeId;
    /**当前选中的人员*/
    String  personId;
    /**
     * Each show flag adds one group; showAreaManagerFirst puts area managers before store
     * managers, and brand managers, when shown, always come last.
     */
    boolean showStoreManager = true;
    boolean showBrandManager = false;
    boolean showAreaManager  = true;
    boolean showAreaManagerFirst  = false;
    boolean showStoreManagerFirst = false;
    String  title;

    private SelectPersonAdapter adapter;
    /**服务器返回的全部人员*/
    private ArrayList<FPQueryPersonData1> allPersons = new ArrayList<>();
    /**列表显示的行：分组标题(type 1)和人员(type 0)*/
    private ArrayList<FPQueryPersonData1> persons    = new ArrayList<>();

    void initViews() {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        adapter = new SelectPersonAdapter(this, persons);
        listview.setAdapter(adapter);
        listview.setFooterEnabled(false, 0);
        listview.setFooterEnabled(false, 1);
        listview.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh() {
                loadPersons();
            }

            @Override
            public void onLoadMore() {
            }
        });

        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // A negative result is ignored; otherwise the header view count is added to turn
                // the persons index into a list position.
                int position = adapter.findPositionByInitial(letter.charAt(0));
                if (position >= 0) {
                    listview.setSelection(position + listview.getHeaderViewsCount());
                }
            }
        });

        jketSelect.addTextChangedListener(new DelayedTextWatcher(new DelayedTextWatcher.OnDelayFinishListener() {
            @Override
            public void onDelayFinished() {
                showPersons();
            }
        }));

        listview.beginRefresh();
    }

    void cancel() {
        JKSystem.CloseKeyboard();
        finish();
    }

    /**
     * Click positions are one ahead of persons because of the list header. Header rows are not
     * selectable.
     */
    void selectPerson(int position) {
        // Example: with one header view, a click at 3 reads persons[2]; indexes outside persons
        // and group header rows (type 1) are ignored.
        int index = position - listview.getHeaderViewsCount();
        if (index < 0 || index >= persons.size() || persons.get(index).type != 0) {
            return;
        }
        FPQueryPersonData1 person = persons.get(index);
        Intent intent = new Intent();
        intent.putExtra("PersonName", person.nickname);
        // The id returned is the person's phoneno.
        intent.putExtra("PersonId", person.phoneno);
        setResult(RESULT_OK, intent);
        JKSystem.CloseKeyboard();
        finish();
    }

    private void loadPersons() {
        ApiRequestFactory.buildSelectMemberRequest(new RequestCallback() {
            @Override
            public void onFailure(int errorCode) {
                ToastUtils2.showToast("网络异常", 1);
                if (listview != null) {
                    listview.setHeaderRefreshComplete(false, true);
                }
            }

            @Override
            public void onSuccess(Map<String, String> headers, String response, byte[] data) {
                ArrayList<FPQueryPersonData1> tempPersons = new ArrayList<>();
                // An empty string means success; otherwise the message is shown and allPersons
                // keeps the previous load.
                String errorMsg = ResponseParser.parseQueryPersonList(response, tempPersons);
                if (errorMsg.equals("")) {
                    allPersons.clear();
                    allPersons.addAll(tempPersons);
                    // A new load re-applies the current search text, so the filter survives a
                    // refresh.
                    showPersons();
                } else {
                    ToastUtils2.showToast(errorMsg, 1);
                }
                if (listview != null) {
                    listview.setHeaderRefreshComplete(false, true);
                }
            }
        }, UserSession.getInstance().getUserName(), UserSession.getInstance().getPassword(),
                TextUtils.isEmpty(storeId) ? UserSession.getInstance().getAreaCode() : storeId);
    }

    /**
     * Rebuilds the shown rows from allPersons: the groups in the order the caller asked for, each
     * under its header and sorted by pinyin, keeping only names that contain the search text.
     */
    private void showPersons() {
        ArrayList<String> roles = new ArrayList<>();
        // Example: with the defaults (store and area shown, brand hidden, area not first) the
        // order is store managers, then area managers.
        if (showAreaManagerFirst) {
            if (showAreaManager) roles.add(AREA_MANAGER);
            if (showStoreManager) roles.add(STORE_MANAGER);
        } else {
            if (showStoreManager) roles.add(STORE_MANAGER);
            if (showAreaManager) roles.add(AREA_MANAGER);
        }
        if (showBrandManager) roles.add(BRAND_MANAGER);

        // Trimmed; an empty key keeps everyone in the role.
        String key = jketSelect.getTextString().trim();
        persons.clear();
        for (String role : roles) {
            ArrayList<FPQueryPersonData1> group = new ArrayList<>();
            for (FPQueryPersonData1 person : allPersons) {
                // A person whose cid matches none of the chosen roles never appears, whatever the
                // search.
                if (!role.equals(person.cid)) {
                    continue;
                }
                // The key matches a substring of either nickname or phoneno; String.contains is
                // case-sensitive.
                if (!TextUtils.isEmpty(key) && !person.nickname.contains(key) && !person.phoneno.contains(key)) {
                    continue;
                }
                group.add(person);
            }
            // Empty groups are dropped, header included, so no header appears without people under
            // it.
            if (group.isEmpty()) {
                continue;
            }
            Collections.sort(group, new Comparator<FPQueryPersonData1>() {
                @Override
                public int compare(FPQueryPersonData1 a, FPQueryPersonData1 b) {
                    // Compares the pinyin strings PinyinHelper makes for the two nicknames, in
                    // plain String order.
                    return PinyinHelper.getInstance().toPinyin(a.nickname)
                            .compareTo(PinyinHelper.getInstance().toPinyin(b.nickname));
                }
            });
            FPQueryPersonData1 header = new FPQueryPersonData1();
            // type 1 marks a header row; its nickname holds the group title, and selectPerson
            // refuses such rows.
            header.type = 1;
            header.nickname = roleName(role);
            persons.add(header);
            persons.addAll(group);
        }
        adapter.notifyDataSetChanged();
    }

    private String roleName(String role) {
        if (AREA_MANAGER.equals(role)) {
            return "区域经理";
        } else if (STORE_MANAGER.equals(role)) {
            return "店长";
        }
        // Any other role id, in practice BRAND_MANAGER since only the three constants are added,
        // gets the brand manager title.
        return "品牌管理员";
    }
}
