package com.cjj.facepass.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cjj.facepass.AppTestBase;
import com.cjj.facepass.R;
import com.cjj.facepass.app.UserSession;
import com.cjj.facepass.feature.leftdrawer.FPAddBrandActivity_;
import com.cjj.facepass.feature.leftdrawer.FPAreaListActivity_;
import com.cjj.facepass.feature.manager.base.FPBuddyMannagerFragment_;
import com.cjj.facepass.feature.mystore.base.FPStoreManagerFragment_;
import com.cjj.facepass.feature.patrol.base.FPPatrolManagerFragment_;
import com.cjj.facepass.feature.report.base.FPReportFragment_;
import com.cjj.facepass.feature.vip.base.FPVipMannagerFragment_;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** Issue 3: the main screen's tabs, the left drawer's jobs, session expiry. */
public class MainScreenJobsTest extends AppTestBase {
    private static final String OWNER = "13700000001";

    @Test
    public void mainScreenOpensWithItsFiveTabs() {
        Activity main = ownerOnMainScreen(OWNER);
        assertEquals("品牌0001", text(main, R.id.tvAreaName));
        ViewPager pager = main.findViewById(R.id.jkvpPager);
        int[] tabs = {R.id.vlReport, R.id.vlVipManager, R.id.vlPatrolManager, R.id.vlUserSet, R.id.vlBuddy};
        Class<?>[] types = {FPReportFragment_.class, FPVipMannagerFragment_.class, FPPatrolManagerFragment_.class,
                FPStoreManagerFragment_.class, FPBuddyMannagerFragment_.class};
        assertEquals(5, pager.getAdapter().getCount());
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            settle(500);
            assertEquals(i, pager.getCurrentItem());
            assertTrue(main.findViewById(tabs[i]).isSelected());
            Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(types[i], shown.getClass());
            assertTrue(shown.getView().isShown());
        }
    }

    @Test
    public void switchBrandFromTheDrawer() throws Exception {
        Activity main = ownerOnMainScreen(OWNER);
        asOwner("areaAppAction!addBrand.action", "areaname", "第二品牌");
        main.findViewById(R.id.vlAreaCode).performClick();
        Activity list = follow(main);
        assertTrue(list instanceof FPAreaListActivity_);
        settle(1500);
        clickRow(list, "第二品牌");
        backTo(main, list);
        settle(2000);
        assertEquals("第二品牌", text(main, R.id.tvAreaName));
        assertEquals("第二品牌", UserSession.getInstance().getAreaName());
    }

    @Test
    public void addABrandWithItsAgeGroups() throws Exception {
        Activity main = ownerOnMainScreen(OWNER);
        main.findViewById(R.id.vlAreaCode).performClick();
        Activity list = follow(main);
        settle(1500);
        AbsListView rows = find(list.getWindow().getDecorView(), AbsListView.class);
        int last = rows.getCount() - 1 - ((ListView) rows).getFooterViewsCount();
        rows.performItemClick(null, last, 0);
        Activity add = follow(list);
        assertTrue(add instanceof FPAddBrandActivity_);
        settle(500);

        add.findViewById(R.id.tvAdd).performClick();
        assertEquals("品牌名不能为空", lastToast());
        ((EditText) add.findViewById(R.id.etName)).setText("新 品牌!");
        add.findViewById(R.id.tvAdd).performClick();
        assertEquals("品牌名称只能为数字、中英文、下划线、横杠", lastToast());

        RecyclerView ages = add.findViewById(R.id.rlvAge);
        for (int n = 0; n < 4; n++) {
            ages.getChildAt(0).findViewById(R.id.tvDelete).performClick();
            settle(300);
        }
        assertEquals("最少保留两条年龄段", lastToast());
        assertEquals(3, ages.getAdapter().getItemCount());

        ((EditText) add.findViewById(R.id.etName)).setText("新品牌");
        add.findViewById(R.id.tvAdd).performClick();
        settle(1500);
        backTo(list, add);
        settle(1500);
        assertTrue(texts(rows).contains("新品牌"));
        JSONObject brand = new JSONObject(asOwner("areaAppAction!brandList.action")).getJSONObject("data").getJSONArray("list").getJSONObject(1);
        assertEquals("新品牌", brand.getString("areaName"));
        String groups = asOwner("ageGroupAppAction!queryAgeGroup.action", "areacode", brand.getString("areaCode"));
        assertEquals(2, new JSONObject(groups).getJSONObject("data").getJSONArray("list").length());
    }

    // ---- helpers ----

    private String asOwner(String action, String... keyValues) {
        String[] all = new String[keyValues.length + 4];
        all[0] = "phoneNo";
        all[1] = OWNER;
        all[2] = "password";
        all[3] = "123456";
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        return post(action, all);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void backTo(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private void clickRow(Activity screen, String text) {
        AbsListView list = find(screen.getWindow().getDecorView(), AbsListView.class);
        settle(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
