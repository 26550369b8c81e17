package com.cjj.facepass.patrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cjj.facepass.AppTestBase;
import com.cjj.facepass.R;
import com.cjj.facepass.feature.patrol.base.FPPatrolManagerFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;

/** The patrol tab's jobs (issues 9 and 10), driven through the app's screens against the replacement server. */
public class PatrolJobsTest extends AppTestBase {
    private static final String OWNER = "13700000001", PWD = "123456";
    private String brand, shop;

    @Before
    public void brandShopAndCameras() {
        registerUser(OWNER, PWD);
        brand = call("areaAppAction!addBrand", "areaname", "品牌A").get("areaCode").getAsString();
        shop = call("areaAppAction!addShop", "parentcode", brand, "areaname", "一号店", "province", "浙江省", "city", "杭州市",
                "address", "路1号").get("areacode").getAsString();
        camera("PT00000001", "收银台", true);
        camera("PT00000002", "仓库", false);
    }

    @Test
    public void liveAndPlaybackOfAStoreCamera() {
        Activity main = logIn(OWNER, PWD);
        settle(3000);
        View tab = patrolTab(main);
        tab.findViewById(R.id.llPatrol).performClick();
        Activity list = follow(main);
        settle(2000);
        System.out.println("LIST " + texts(list.getWindow().getDecorView()));
        clickText(list.getWindow().getDecorView(), "仓库");
        System.out.println("TOAST " + lastToast());
        clickText(list.getWindow().getDecorView(), "收银台");
        Activity video = follow(list);
        settle(2000);
        System.out.println("VIDEO " + texts(video.getWindow().getDecorView()) + " play " + video.findViewById(R.id.ivLive).getVisibility() + " toast " + lastToast());
        android.support.design.widget.TabLayout tabs = video.findViewById(R.id.tabDate);
        tabs.getTabAt(1).select();
        settle(2000);
        System.out.println("VIDEO2 " + texts(video.getWindow().getDecorView()) + " play " + video.findViewById(R.id.ivLive).getVisibility() + " toast " + lastToast());
        video.findViewById(R.id.ivLive).performClick();
        settle(2000);
        System.out.println("VIDEO3 " + texts(video.getWindow().getDecorView()) + " play " + video.findViewById(R.id.ivLive).getVisibility() + " toast " + lastToast());
    }

    @Test
    public void problemFromASnapshot() {
        registerUser("13700000002", PWD);
        call("employeeAppAction!addEmployee", "areacode", shop, "parentcode", brand, "employeeTypeId", "3", "applicant", "13700000002");
        Activity main = logIn(OWNER, PWD);
        settle(3000);
        patrolTab(main).findViewById(R.id.llPatrol).performClick();
        Activity list = follow(main);
        settle(2000);
        clickText(list.getWindow().getDecorView(), "收银台");
        Activity video = follow(list);
        settle(2000);
        video.findViewById(R.id.btn_capture).performClick();
        settle(1000);
        android.support.v7.widget.RecyclerView photos = video.findViewById(R.id.recyclerview);
        System.out.println("PHOTOS " + photos.getChildCount() + " " + photos.getAdapter().getItemCount());
        photos.getChildAt(0).findViewById(R.id.ivTaskImage).performClick();
        Activity edit = follow(video);
        settle(1000);
        View doodle = ((ViewGroup) edit.findViewById(R.id.flContainer)).getChildAt(0);
        System.out.println("DOODLE " + doodle + " " + doodle.getWidth() + "x" + doodle.getHeight());
        stroke(doodle, 0.3f, 0.3f, 0.6f, 0.6f);
        edit.findViewById(R.id.tvSubmit).performClick();
        settle(500);
        System.out.println("EDIT finishing " + edit.isFinishing());
        back(video, edit);
        video.findViewById(R.id.llType).performClick();
        Activity templates = follow(video);
        settle(1500);
        templates.findViewById(R.id.llTitle).performClick();
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AbsListView kinds = popup.getContentView().findViewById(R.id.lvTemplate);
        settle(100);
        System.out.println("KINDS " + texts(kinds));
        clickRow(kinds, "门店卫生");
        settle(100);
        clickRow(templates.findViewById(R.id.lvTemplate), "货架有灰尘");
        templates.findViewById(R.id.tvSubmit).performClick();
        back(video, templates);
        video.findViewById(R.id.llSelectPerson).performClick();
        Activity persons = follow(video);
        settle(1500);
        System.out.println("PERSONS " + texts(persons.getWindow().getDecorView()) + " toast " + lastToast() + " " + post("patrolshopAppAction!selectmember.action", "phoneNo", OWNER, "password", PWD, "areacode", shop));
        clickRow(persons.findViewById(R.id.listview), "店长0002");
        back(video, persons);
        System.out.println("VIDEO " + texts(video.getWindow().getDecorView()));
        video.findViewById(R.id.tvSubmit).performClick();
        settle(2000);
        System.out.println("TOAST " + lastToast() + " PROBLEMS " + call("problemhomeAppAction!problemlist", "areacode", brand));
    }

    @Test
    public void planAdd() {
        Activity main = logIn(OWNER, PWD);
        settle(3000);
        patrolTab(main).findViewById(R.id.llPlan).performClick();
        Activity plans = follow(main);
        settle(2000);
        System.out.println("PLANS " + texts(plans.getWindow().getDecorView()));
        plans.findViewById(R.id.jkivAdd).performClick();
        Activity add = follow(plans);
        settle(1000);
        ((android.widget.EditText) add.findViewById(R.id.jketName)).setText("早班巡店");
        add.findViewById(R.id.vlDevice).performClick();
        Activity devices = follow(add);
        settle(2000);
        clickText(devices.getWindow().getDecorView(), "收银台");
        devices.findViewById(R.id.tvSubmit).performClick();
        back(add, devices);
        add.findViewById(R.id.rlDate).performClick();
        Activity dates = follow(add);
        settle(500);
        java.time.LocalDate today = java.time.LocalDate.now();
        tapDay(dates, today.plusDays(1));
        tapDay(dates, today.plusDays(10));
        dates.findViewById(R.id.tvSubmit).performClick();
        back(add, dates);
        add.findViewById(R.id.rlPerson).performClick();
        Activity persons = follow(add);
        settle(1500);
        clickRow(persons.findViewById(R.id.listview), "店长0001");
        back(add, persons);
        add.findViewById(R.id.llMon).performClick();
        add.findViewById(R.id.llWed).performClick();
        add.findViewById(R.id.llAddTime).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.syverex.timepicker.TimePickerRes.IdRes.tv_select).performClick();
        System.out.println("ADD " + texts(add.getWindow().getDecorView()));
        add.findViewById(R.id.tvSubmit).performClick();
        settle(2000);
        System.out.println("ADD finishing " + add.isFinishing() + " toast " + lastToast() + " " + call("patrolshopAppAction!patrolshopList", "areacode", brand));
    }

    // ---- moving through the screens ----

    private View patrolTab(Activity main) {
        main.findViewById(R.id.vlPatrolManager).performClick();
        settle(500);
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FPPatrolManagerFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no patrol tab");
    }

    private void back(Activity below, Activity child) {
        settle(600);
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        shadowOf(below).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(500);
    }

    /** A finger drawn across the view, from and to points given as fractions of its size. */
    private void stroke(View view, float x0, float y0, float x1, float y1) {
        float w = view.getWidth(), h = view.getHeight();
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0 * w, y0 * h, 0));
        for (int i = 1; i <= 10; i++) {
            float f = i / 10f;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, (x0 + (x1 - x0) * f) * w, (y0 + (y1 - y0) * f) * h, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x1 * w, y1 * h, 0));
    }

    private void clickRow(AbsListView list, String text) {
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

    /** Taps a day on the date picker screen, moving on from this month with its next-month button. */
    private void tapDay(Activity picker, java.time.LocalDate day) {
        cn.aigestudio.datepicker.views.DatePicker grid = picker.findViewById(R.id.datePicker);
        java.time.LocalDate shown = java.time.LocalDate.now().withDayOfMonth(1);
        for (; shown.isBefore(day.withDayOfMonth(1)); shown = shown.plusMonths(1)) {
            picker.findViewById(R.id.ivNext).performClick();
        }
        float density = grid.getResources().getDisplayMetrics().density;
        int top = (int) (44 * density) + (int) (32 * density), rows = Math.max(1, (grid.getHeight() - top) / 6);
        int index = shown.getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        float x = (index % 7 + 0.5f) * grid.getWidth() / 7f, y = top + (index / 7 + 0.5f) * rows;
        long t = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        for (; shown.isAfter(java.time.LocalDate.now().withDayOfMonth(1)); shown = shown.minusMonths(1)) {
            picker.findViewById(R.id.ivUpper).performClick();
        }
    }

    private static void clickText(View root, String text) {
        TextView view = findText(root, text);
        if (view == null) {
            throw new AssertionError(text + " not in " + texts(root));
        }
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    private static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- the server: what the owner, the cameras and the backend do ----

    /** One of the app's actions as the owner; returns its data. */
    private JsonObject call(String action, String... keyValues) {
        String[] all = new String[keyValues.length + 4];
        all[0] = "phoneNo";
        all[1] = OWNER;
        all[2] = "password";
        all[3] = PWD;
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        JsonObject reply = JsonParser.parseString(post(action + ".action", all)).getAsJsonObject();
        assertEquals(reply.toString(), 1, reply.get("success").getAsInt());
        return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : new JsonObject();
    }

    /** A patrol camera of the shop; an online one streams live and keeps recordings. */
    private void camera(String no, String name, boolean online) {
        call("equipmentAppAction!addEquipment", "areacode", shop, "equipmentno", no, "nodename", name, "gateway", "一楼");
        if (online) {
            post("admin/devicestate", "equipmentno", no, "state", "1", "videourl", "rtsp://cam/" + no + "/live",
                    "voiceurl", "rtsp://cam/" + no + "/talk", "playbackurl", "rtsp://cam/" + no + "/record", "videoPlayback", "1");
        }
    }
}
