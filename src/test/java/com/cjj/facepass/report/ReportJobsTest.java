/*
 * Exercises the reports tab against the test server. @Before registers a user and creates a brand
 * with two shops in different provinces, with an entrance gateway only on the first shop. Each
 * test feeds captures or sales through server calls, logs in, waits for loading, then reads values
 * from the report sections' pager pages. A section's fragment is found by its tag, and a page is
 * picked by period index. Screens opened for a result, such as the area cascade and the date
 * picker, are finished by their own clicks; back then hands their result to the main screen.
 */
package com.cjj.facepass.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.facepass.AppTestBase;
import com.cjj.facepass.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** The reports tab's jobs: region/store and date, traffic totals, per-camera detail, sales analysis, rankings. */
public class ReportJobsTest extends AppTestBase {
    /**
     * Account the brand and both shops belong to; call prepends it to every app action.
     */
    private static final String PHONE = "13800000051", PASSWORD = "abc123";
    /**
     * Fragment tags of the report sections used here: 0 totals, 1 per-gateway detail, 3 rankings.
     */
    private static final String TOTAL = "ReportFragment 0", DETAIL = "ReportFragment 1", TOP = "ReportFragment 3";
    private String brand, shop1, shop2, gate;

    @Before
    public void brandWithTwoShops() {
        registerUser(PHONE, PASSWORD);
        // Two age ranges, 0-30 and 31-100, are sent as repeated keys. The reply's code field is
        // spelled areaCode, unlike the shop replies' areacode.
        brand = call("areaAppAction!addBrand", "areaname", "品牌", "ageMins", "0", "ageMaxs", "30", "ageMins", "31", "ageMaxs", "100")
                .get("areaCode").getAsString();
        // The shops sit in different provinces and cities, so walking the cascade by province and
        // then city narrows the choice to one shop.
        shop1 = call("areaAppAction!addShop", "parentcode", brand, "areaname", "一号店", "province", "广东省", "city", "深圳市").get("areacode").getAsString();
        shop2 = call("areaAppAction!addShop", "parentcode", brand, "areaname", "二号店", "province", "北京市", "city", "北京市").get("areacode").getAsString();
        gate = call("areaAppAction!addGateway", "areacode", shop1, "gateway", "东门").get("gatewaycode").getAsString();
    }

    // ---- job 19: pick a region/store and a date ----

    @Test
    public void pickedStoreNarrowsTheReports() {
        // Two captures at shop1 and one at shop2: the unfiltered total is 3, and after picking
        // shop1 it must drop to 2.
        capture(shop1, "1", "25");
        capture(shop1, "0", "20");
        capture(shop2, "1", "40");
        Activity main = logIn(PHONE, PASSWORD);
        settle(3000);
        assertTrue(texts(page(main, TOTAL, 0)).contains("总人数：3"));
        // Opens the area cascade picker; tvSubmit finishes it, and back delivers its choice to the
        // main screen.
        main.findViewById(R.id.vlLocation).performClick();
        Activity cascade = follow(main);
        settle(1500);
        pick(cascade, "广东省");
        pick(cascade, "深圳市");
        pick(cascade, "一号店");
        cascade.findViewById(R.id.tvSubmit).performClick();
        back(main, cascade);
        assertEquals("一号店", ((TextView) main.findViewById(R.id.tvLocation)).getText().toString());
        assertTrue(texts(page(main, TOTAL, 0)).contains("总人数：2"));
    }

    @Test
    public void pickedDateShowsThatDay() {
        // The 10th of last month. The picker must first step back a month with ivUpper, then
        // tapDay hits that date's cell.
        LocalDate day = LocalDate.now().minusMonths(1).withDayOfMonth(10);
        // Only this capture is dated on the picked day; the other is today. The picked day should
        // therefore show total 1, with that one capture's gender 1 counted in tvManCount.
        post("admin/capture", "areacode", shop1, "gender", "1", "age", "25", "time", day + " 10:00:00");
        capture(shop1, "0", "20");
        Activity main = logIn(PHONE, PASSWORD);
        settle(3000);
        main.findViewById(R.id.rlDate).performClick();
        Activity picker = follow(main);
        picker.findViewById(R.id.ivUpper).performClick();
        settle(300);
        tapDay(picker.findViewById(R.id.datePicker), day);
        settle(800);
        back(main, picker);
        assertEquals(day.toString(), ((TextView) main.findViewById(R.id.tvDate)).getText().toString());
        View page = page(main, TOTAL, 0);
        assertTrue(texts(page).contains("总人数：1"));
        assertEquals("1", text(page, R.id.tvManCount));
    }

    // ---- job 20: traffic totals for day, week and month ----

    @Test
    public void totalsCountTheCapturesForDayWeekAndMonth() {
        capture(shop1, "1", "25");
        capture(shop1, "1", "40");
        capture(shop2, "0", "20");
        Activity main = logIn(PHONE, PASSWORD);
        settle(3000);
        // Periods 0, 1 and 2 are day, week and month. Captures made now fall in all three, so each
        // page shows 3 in all: 2 with gender 1 and 1 with gender 0.
        for (int period = 0; period < 3; period++) {
            View page = page(main, TOTAL, period);
            assertTrue(texts(page).contains("总人数：3"));
            assertEquals("2", text(page, R.id.tvManCount));
            assertEquals("1", text(page, R.id.tvWomanCount));
        }
    }

    @Test
    public void withoutCapturesTheReportsAreEmpty() {
        Activity main = logIn(PHONE, PASSWORD);
        settle(3000);
        assertTrue(texts(page(main, TOTAL, 0)).contains("总人数：0"));
        main.findViewById(R.id.llDetailReport).performClick();
        settle(2000);
        // The detail list's adapter wraps a header, so the wrapped adapter's count is the number
        // of data rows.
        assertEquals(0, ((HeaderViewListAdapter) ((ListView) page(main, DETAIL, 0).findViewById(R.id.fpplvList)).getAdapter()).getWrappedAdapter().getCount());
        main.findViewById(R.id.llTopReport).performClick();
        settle(2000);
        assertEquals("0", text(page(main, TOP, 0), R.id.tvTop5ValueA1));
    }

    // ---- job 21: per-camera detail ----

    @Test
    public void detailListsEachGatewayWithItsVisitors() {
        capture(shop1, "1", "25");
        capture(shop1, "1", "40");
        capture(shop1, "0", "20");
        Activity main = logIn(PHONE, PASSWORD);
        settle(3000);
        main.findViewById(R.id.llDetailReport).performClick();
        settle(2000);
        List<String> row = texts(page(main, DETAIL, 0).findViewById(R.id.fpplvList));
        // All three captures pass gate, so one row lists gate's name with 3 visitors. 2 of 3 with
        // gender 1 shows as 67% and 1 of 3 as 33%.
        assertTrue(row.toString(), row.containsAll(List.of("东门", "3", "男 67%", "33% 女")));
    }

    // ---- job 22: sales analysis ----

    @Test
    public void salesAnalysisChartsTheSalesEntered() {
        capture(shop1, "1", "25");
        // A day's sales: 2 transactions totalling 300, of which 1 transaction and 100 were VIP.
        call("salesDataAppAction!addSnapData", "areacode", shop1, "date", LocalDate.now().toString(),
                "trans", "2", "sales", "300", "vipTrans", "1", "vipSales", "100");
        Activity main = logIn(PHONE, PASSWORD);
        settle(3000);
        main.findViewById(R.id.llAnalysisReport).performClick();
        settle(2000);
        main.findViewById(R.id.llSaleAnalysis).performClick();
        LineData week = ((LineChart) main.findViewById(R.id.lcChart1)).getData();
        LineData month = ((LineChart) main.findViewById(R.id.lcChart2)).getData();
        // getDayOfWeek runs Monday 1 to Sunday 7, and % 7 turns Sunday into 0, giving a
        // Sunday-first index: Wednesday is 3. day is zero-based: the 15th is 14.
        int weekday = LocalDate.now().getDayOfWeek().getValue() % 7, day = LocalDate.now().getDayOfMonth() - 1;
        // Set 0 holds the VIP sales (100) and set 1 the other sales, 300 - 100 = 200, at today's
        // weekday slot.
        assertEquals(100f, week.getSet(0).getEntryForIndex(weekday).getVal(), 0.01);
        assertEquals(200f, week.getSet(1).getEntryForIndex(weekday).getVal(), 0.01);
        // The month chart's x labels are one-based day numbers, so index 14 carries "15".
        assertEquals(String.valueOf(day + 1), month.getXVals().get(day));
        assertEquals(200f, month.getSet(1).getEntryForIndex(day).getVal(), 0.01);
    }

    // ---- job 23: store rankings ----

    @Test
    public void rankingsOrderTheStoresByFlowAndSales() {
        // shop2 gets two captures and shop1 one, but only shop1 has sales (500). The flow ranking
        // and the sales ranking must therefore order them oppositely.
        capture(shop1, "1", "25");
        capture(shop2, "1", "25");
        capture(shop2, "0", "25");
        call("salesDataAppAction!addSnapData", "areacode", shop1, "date", LocalDate.now().toString(), "trans", "1", "sales", "500", "vipTrans", "0", "vipSales", "0");
        Activity main = logIn(PHONE, PASSWORD);
        settle(3000);
        main.findViewById(R.id.llTopReport).performClick();
        settle(2000);
        View day = page(main, TOP, 0);
        assertEquals(List.of("二号店", "2", "一号店", "1"), List.of(text(day, R.id.tvTop5Name1), text(day, R.id.tvTop5ValueA1),
                text(day, R.id.tvTop5Name2), text(day, R.id.tvTop5ValueA2)));
        // With two shops, shop1 also appears as the first entry of the lower list.
        assertEquals("一号店", text(day, R.id.tvLater3Name1));
        day.findViewById(R.id.tvTabSales).performClick();
        // After switching to sales, values are shown as decimals, and the shop without sales shows
        // 0.0.
        assertEquals(List.of("一号店", "500.0", "二号店", "0.0"), List.of(text(day, R.id.tvTop5Name1), text(day, R.id.tvTop5ValueA1),
                text(day, R.id.tvTop5Name2), text(day, R.id.tvTop5ValueA2)));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void theTwoListedCompaniesCannotSwitchRegionButSeeTheVipRanking() {
        // A brand marked with this cid value is expected to ignore the location tap and to show
        // the VIP block in the rankings.
        post("admin/brand", "areacode", brand, "cid", "8f6381b4-b317-4486-8d29-7f13cdb278e9");
        Activity main = logIn(PHONE, PASSWORD);
        settle(3000);
        main.findViewById(R.id.vlLocation).performClick();
        // Nothing was started, so the region cannot be changed.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.llTopReport).performClick();
        settle(2000);
        assertEquals(View.VISIBLE, page(main, TOP, 0).findViewById(R.id.llVip).getVisibility());
    }

    @Test
    public void detailTabIsHiddenWithoutTheVipService() {
        // With vipService set to 0, the detail section's entry on the main screen is gone.
        post("admin/brand", "areacode", brand, "vipService", "0");
        Activity main = logIn(PHONE, PASSWORD);
        settle(3000);
        assertEquals(View.GONE, main.findViewById(R.id.llDetailReport).getVisibility());
    }

    // ---- helpers ----

    private JsonObject call(String action, String... fields) {
        // Credentials take the first four slots, then fields follow as name/value pairs.
        String[] all = new String[fields.length + 4];
        all[0] = "phoneNo";
        all[1] = PHONE;
        all[2] = "password";
        all[3] = PASSWORD;
        System.arraycopy(fields, 0, all, 4, fields.length);
        JsonObject reply = JsonParser.parseString(post(action + ".action", all)).getAsJsonObject();
        // Any reply without success 1 fails the test, showing the whole reply.
        assertEquals(reply.toString(), 1, reply.get("success").getAsInt());
        // Actions with no object payload yield an empty object, so callers can still chain get
        // without a null check.
        return reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : new JsonObject();
    }

    /** A face seen now at the store's entrance camera, as the camera reports it. */
    private void capture(String shop, String gender, String age) {
        // Only shop1 has a gateway; captures for shop2 send an empty gatewaycode.
        post("admin/capture", "areacode", shop, "gatewaycode", shop.equals(shop1) ? gate : "", "gender", gender, "age", age);
    }

    /** The view of page `period` (0 day, 1 week, 2 month) of one of the report tab's sections. */
    private static View page(Activity main, String section, int period) {
        // The section fragment is looked up by tag and its pager's adapter gives the fragment for
        // the period, whose view holds the counts.
        View root = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(section).getView();
        ViewPager pager = root.findViewById(R.id.jkvpPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(period).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void back(Activity parent, Activity child) {
        // The child must have finished itself. Its result code and data are handed to the parent
        // under the child's own intent, then the parent is given time to reload.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(3000);
    }

    /** Taps the row showing `name` in the cascade picker's open list. */
    private void pick(Activity cascade, String name) {
        // The cascade may hold several lists, so only a shown one with an item exactly equal to
        // name is tapped.
        for (ListView list : lists(cascade.getWindow().getDecorView(), new ArrayList<>())) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (!name.equals(list.getAdapter().getItem(i)) || !list.isShown()) continue;
                // setSelection scrolls the row into view; the clicked child is found relative to
                // the first visible position.
                list.setSelection(i);
                settle(100);
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                settle(500);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Depth-first walk that adds every ListView under view to out and returns out.
     */
    private static List<ListView> lists(View view, List<ListView> out) {
        if (view instanceof ListView) out.add((ListView) view);
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /** Taps `day` on the picker's month grid (a title row, a weekday row, then six week rows, Sunday first). */
    private static void tapDay(View picker, LocalDate day) {
        // Each height is cast to int separately before adding: 44 dp of title and 32 dp of weekday
        // row sit above the week rows.
        float density = picker.getResources().getDisplayMetrics().density;
        // cell is the height of one of the six week rows filling the rest of the picker.
        int top = (int) (44 * density) + (int) (32 * density), cell = (picker.getHeight() - top) / 6;
        // index is the first day's Sunday-first weekday plus the day offset. A month starting on
        // Wednesday (3) puts the 10th at 3 + 9 = 12, that is column 5 of row 1.
        int index = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // The tap lands at the cell's centre: for index 12, x is width/7 times 5.5 and y is top
        // plus 1.5 cells.
        float x = picker.getWidth() / 7f * (index % 7 + 0.5f), y = top + cell * (index / 7 + 0.5f);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make one tap on the calendar.
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
