/*
 * Drives the my-store tab end to end: data is first created at the test server through multipart
 * action calls, then the app is logged in, the tab and one of its pages are opened, and the
 * visible rows or fields are read back as strings and compared. The shared base holds the
 * logged-in `main` activity and the `brand` code set by `newOwner`, so `ownerWithShop` or
 * `newOwner` must run before any call that passes `brand` and before `storeTab` or `page`. Child
 * screens are entered with `follow` and left with `backTo`, which requires them to have finished.
 * Lists are read by scrolling each position into view, because only visible rows exist as child
 * views.
 */
package com.cjj.facepass.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cjj.facepass.AppTestBase;
import com.cjj.facepass.R;
import com.cjj.facepass.feature.mystore.base.FPStoreManagerFragment;
import com.cjj.facepass.feature.mystore.clerk.FPClerkPerformanceAdapter;
import com.cjj.facepass.feature.mystore.clerk.FPClerkPerformanceFragment;
import com.cjj.facepass.feature.mystore.device.list.FPDeviceListFragment;
import com.cjj.facepass.feature.mystore.input.FPDataInputFragment;
import com.cjj.facepass.feature.mystore.store.FPStoreListFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 50–52 and 61: the my-store tab's clerk ranking, stores and daily sales figures. */
public class StoreJobsTest extends MyStoreTab {

    @Test
    public void clerksAreRankedForDayWeekAndMonthBothWays() throws Exception {
        // The face path comes from the server's image quality check on the generated picture, and
        // every VIP below reuses it.
        String shop = ownerWithShop("一号店");
        String face = asOwner("vipAppAction!checkImageQuality", png()).getJSONObject("data").getString("imagePath");
        String[] clerks = {"13700000002", "13700000003"};
        for (String clerk : clerks) {
            registerUser(clerk, "123456");
            // Both clerks are registered and then joined to the shop under the owner's brand.
            asOwner("employeeAppAction!addEmployee", null, "areacode", shop, "parentcode", brand, "employeeTypeId", "4", "applicant", clerk);
        }
        // The first clerk registers two VIPs and the second registers one, whose personCode is
        // kept. This gives the registration counts 2 and 1 that appear in the rows.
        for (int i = 0; i < 2; i++) as(clerks[0], "vipAppAction!addVipByCaptureList", "areacode", shop, "personName", "甲" + i, "imagePath", face);
        String vip = as(clerks[1], "vipAppAction!addVipByCaptureList", "areacode", shop, "personName", "乙", "imagePath", face)
                .getJSONObject("data").getString("personCode");
        // Each of the three captures yields a notice that the second clerk receives, so that
        // clerk's last column reads 3 while the first clerk's reads 0.
        for (int i = 0; i < 3; i++) {
            String notice = admin("capture", null, "areacode", shop, "personCode", vip).getJSONObject("data").getString("notiId");
            as(clerks[1], "pushAppAction!reception", "notiId", notice, "personCode", vip);
        }
        View tab = storeTab(R.id.llClerkList);
        View day = clerkPage(tab, 0);
        // Each row joins its texts: a label ending in the clerk's last four digits, then
        // registrations, then receptions. By default the first clerk's row comes first.
        assertEquals(Arrays.asList("店长0002 2 0", "店长0003 1 3"), rows(day));
        // The assertions pin the observed order: the registration header puts the second clerk
        // first, the first VIP-header click keeps that order, and the second click flips it back.
        day.findViewById(R.id.rlRegistCount).performClick();
        settle(2000);
        assertEquals(Arrays.asList("店长0003 1 3", "店长0002 2 0"), rows(day));
        day.findViewById(R.id.tvTopTitleVip).performClick();
        settle(2000);
        assertEquals(Arrays.asList("店长0003 1 3", "店长0002 2 0"), rows(day));
        day.findViewById(R.id.tvTopTitleVip).performClick();
        settle(2000);
        assertEquals(Arrays.asList("店长0002 2 0", "店长0003 1 3"), rows(day));
        // Tabs 1 and 2 are the week and month pages; all activity happened today, so their counts
        // match the day page, and their order matches the day page's last sort.
        for (int period = 1; period < 3; period++) {
            ((TabLayout) tab.findViewById(R.id.tabs)).getTabAt(period).select();
            settle(1000);
            assertEquals("the sort is shared", Arrays.asList("店长0002 2 0", "店长0003 1 3"), rows(clerkPage(tab, period)));
        }
    }

    @Test
    public void storesAreListedAndSearched() throws Exception {
        // Two shops are created; their addresses follow addShop's pattern, name plus 路1号.
        ownerWithShop("西湖店", "滨江店");
        storeTab(R.id.llStoreList);
        ListView list = find(page(FPStoreListFragment.class), ListView.class);
        assertEquals(Arrays.asList("西湖店 西湖店路1号", "滨江店 滨江店路1号"), listed(list));
        ((EditText) page(FPStoreListFragment.class).findViewById(R.id.jketSelect)).setText("滨江");
        settle(2000);
        assertEquals(Arrays.asList("滨江店 滨江店路1号"), listed(list));
    }

    @Test
    public void aStoreIsAddedWithProvinceAndCityThenEditedAndDeleted() throws Exception {
        ownerWithShop("一号店");
        storeTab(R.id.llStoreList);
        page(FPStoreListFragment.class).findViewById(R.id.jkivAdd).performClick();
        Activity add = follow(main);
        type(add, R.id.jketName, "新店");
        type(add, R.id.jketAddress, "文三路1号");
        // The location row opens a province and city picker; its result is delivered back to the
        // editor by backTo.
        add.findViewById(R.id.vlLocation).performClick();
        Activity cities = follow(add);
        settle(2000);
        pickCity(cities, "浙江省", "杭州市");
        backTo(add, cities);
        // The location text is province and city joined with no separator.
        assertEquals("浙江省杭州市", text(add, R.id.tvLocation));
        type(add, R.id.jketTime, "3600");
        add.findViewById(R.id.tvSubmit).performClick();
        settle(2000);
        backTo(main, add);
        settle(2000);
        ListView list = find(page(FPStoreListFragment.class), ListView.class);
        assertTrue(listed(list).contains("新店 文三路1号"));
        // The server record confirms the picked city and that the dedupe-time field was stored as
        // skiptime.
        JSONObject added = shop("新店");
        assertEquals("杭州市", added.getString("city"));
        assertEquals(3600, added.getInt("skiptime"));

        clickRow(list, "新店");
        Activity edit = follow(main);
        // Opening the row's editor shows the stored skiptime again as text.
        assertEquals("3600", text(edit, R.id.jketTime));
        type(edit, R.id.jketName, "新店二");
        edit.findViewById(R.id.tvSubmit).performClick();
        settle(2000);
        edit.findViewById(R.id.rlTitle).performClick();
        backTo(main, edit);
        settle(2000);
        assertTrue(listed(list).contains("新店二 文三路1号"));

        clickRow(list, "新店二");
        Activity delete = follow(main);
        delete.findViewById(R.id.jkivDelete).performClick();
        // Deletion only happens after the dialog button with this label is pressed.
        clickDialog("删除");
        settle(2000);
        backTo(main, delete);
        settle(2000);
        assertEquals(Arrays.asList("一号店 一号店路1号"), listed(list));
        // shop returns null when no shop of that name is listed, which proves the delete reached
        // the server.
        assertEquals(null, shop("新店二"));
    }

    @Test
    public void aStoreWithoutValidNameOrDedupeTimeIsRefused() throws Exception {
        ownerWithShop("一号店");
        storeTab(R.id.llStoreList);
        page(FPStoreListFragment.class).findViewById(R.id.jkivAdd).performClick();
        Activity add = follow(main);
        add.findViewById(R.id.vlLocation).performClick();
        Activity cities = follow(add);
        settle(2000);
        pickCity(cities, "浙江省", "杭州市");
        backTo(add, cities);
        // The four inputs are an empty name, a name containing #, 86401 (one over the upper bound)
        // and -1 (below zero). Each must leave the editor open.
        for (String[] input : new String[][] {{"", "60"}, {"新店#", "60"}, {"新店", "86401"}, {"新店", "-1"}}) {
            type(add, R.id.jketName, input[0]);
            type(add, R.id.jketTime, input[1]);
            add.findViewById(R.id.tvSubmit).performClick();
            settle(1000);
            assertFalse(add.isFinishing());
        }
        // The last toast comes from the final input, -1, which is outside the allowed range.
        assertEquals("门店去重时间只能在[0,86400]", lastToast());
        // Only the shop made at setup exists, so none of the refused forms reached the server.
        assertEquals(1, shops().length());
    }

    @Test
    public void aDaysSalesAreEnteredForAStoreAndShownWhenReopened() throws Exception {
        ownerWithShop("一号店", "二号店");
        View tab = storeTab(R.id.llDataInput);
        View page = page(FPDataInputFragment.class);
        pickStore(main, tab.findViewById(R.id.vlLocation), "一号店");
        type(page, R.id.etMoney, "1200");
        type(page, R.id.etCount, "30");
        type(page, R.id.etVipMoney, "800");
        clickText(page, "提交");
        settle(1000);
        // With the VIP count left empty, nothing is stored: the day's trans field for the shop is
        // still empty.
        assertEquals("empty VIP count: refused", "", asOwner("salesDataAppAction!findSnapDataByAreacodeAndDate", null,
                "areacode", shop("一号店").getString("areacode"), "date", today()).getJSONObject("data").getString("trans"));
        type(page, R.id.etVipCount, "12");
        clickText(page, "提交");
        settle(2000);

        // Switching to the other store clears the form. Switching back reloads the saved figures
        // in the order money, count, VIP count, VIP money.
        pickStore(main, tab.findViewById(R.id.vlLocation), "二号店");
        assertEquals("", text(page, R.id.etCount));
        pickStore(main, tab.findViewById(R.id.vlLocation), "一号店");
        assertEquals(Arrays.asList("1200", "30", "12", "800"),
                Arrays.asList(text(page, R.id.etMoney), text(page, R.id.etCount), text(page, R.id.etVipCount), text(page, R.id.etVipMoney)));
    }

    @Test
    public void aClerkSeesStoresAndDevicesButMayNotAddOrEditThem() throws Exception {
        String shop = newOwner("一号店");
        registerUser("13700000009", "123456");
        asOwner("employeeAppAction!addEmployee", null, "areacode", shop, "parentcode", brand, "employeeTypeId", "4", "applicant", "13700000009");
        asOwner("equipmentAppAction!addEquipment", null, "areacode", shop, "equipmentno", "FP00000001", "nodename", "前门计数", "gateway", "前门");
        // The admin route turns the brand's VIP service off before the clerk logs in, which hides
        // the ranking and data-input entries.
        admin("brand", null, "areacode", brand, "vipService", "0");
        main = logIn("13700000009", "123456");
        settle(3000);
        View tab = storeTab(R.id.llStoreList);
        assertFalse("no VIP service: no clerk ranking", tab.findViewById(R.id.llClerkList).isShown());
        assertFalse(tab.findViewById(R.id.llDataInput).isShown());
        ListView stores = find(page(FPStoreListFragment.class), ListView.class);
        assertEquals(Arrays.asList("一号店 一号店路1号"), listed(stores));
        assertFalse(page(FPStoreListFragment.class).findViewById(R.id.jkivAdd).isShown());
        clickRow(stores, "一号店");
        // Clicking a store as a clerk starts no activity, so no editor opens.
        assertEquals("no editing", null, shadowOf(main).getNextStartedActivity());
        tab.findViewById(R.id.llDeviceList).performClick();
        settle(2000);
        ListView devices = find(page(FPDeviceListFragment.class), ListView.class);
        // A device row shows the node name, then its shop's name and address.
        assertEquals(Arrays.asList("前门计数 一号店 一号店路1号"), listed(devices));
        assertFalse(page(FPDeviceListFragment.class).findViewById(R.id.llAddDevice).isShown());
        clickRow(devices, "前门计数");
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    // ---- the pages of this tab ----

    private View clerkPage(View tab, int period) {
        // The pager's adapter keeps one fragment per period: 0 day, 1 week, 2 month. The returned
        // view is that fragment's root.
        ViewPager pager = page(FPClerkPerformanceFragment.class).findViewById(R.id.jkvpPager);
        return ((FPClerkPerformanceAdapter) pager.getAdapter()).getFragment(period).getView();
    }

    private List<String> rows(View page) {
        return listed(page.findViewById(R.id.fpplvList));
    }

    private void pickCity(Activity cities, String province, String city) {
        // Clicking the province expands its group, and the short settle lets the city rows appear
        // before the city is clicked.
        ExpandableListView list = find(cities.getWindow().getDecorView(), ExpandableListView.class);
        clickRow(list, province);
        settle(300);
        clickRow(list, city);
    }

}

/** What the tests of the my-store tab share: the owner with a brand and shops, the tab and its pages, the store picker. */
abstract class MyStoreTab extends AppTestBase {
    /**
     * The owner's phone. Every user call sends the fixed password 123456 alongside it.
     */
    static final String OWNER = "13700000001";
    /**
     * Set by ownerWithShop, or reassigned after another user's login. fragment, storeTab and page
     * all read it.
     */
    Activity main;
    /**
     * Set by newOwner; addShop and shops use it as the parent code.
     */
    String brand;

    /** The owner, a brand with the named shops, logged in on the main screen; returns the first shop's code. */
    String ownerWithShop(String... names) throws Exception {
        String shop = newOwner(names);
        main = logIn(OWNER, "123456");
        settle(3000);
        return shop;
    }

    /** The owner with a brand and the named shops, made at the server; returns the first shop's code. */
    String newOwner(String... names) throws Exception {
        registerUser(OWNER, "123456");
        // The brand reply names its code areaCode, while the shop reply uses areacode.
        brand = asOwner("areaAppAction!addBrand", null, "areaname", "品牌", "ageMins", "0", "ageMaxs", "100")
                .getJSONObject("data").getString("areaCode");
        // names must hold at least one name, otherwise names[0] throws
        // ArrayIndexOutOfBoundsException. Only the first shop's code is returned.
        String shop = addShop(names[0]);
        for (int i = 1; i < names.length; i++) addShop(names[i]);
        return shop;
    }

    String addShop(String name) throws Exception {
        // The address is derived from the name, for example 西湖店 becomes 西湖店路1号, which is the text
        // the list tests expect.
        return asOwner("areaAppAction!addShop", null, "parentcode", brand, "areaname", name, "address", name + "路1号",
                "province", "浙江省", "city", "杭州市").getJSONObject("data").getString("areacode");
    }

    JSONArray shops() throws Exception {
        return asOwner("areaAppAction!shopList", null, "parentcode", brand).getJSONObject("data").getJSONArray("list");
    }

    JSONObject shop(String name) throws Exception {
        JSONArray all = shops();
        // Returns the first exact areaname match, or null when none is found.
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("areaname").equals(name)) return all.getJSONObject(i);
        return null;
    }

    FPStoreManagerFragment fragment() {
        // Searches the main activity's fragments. It fails with an AssertionError if the tab has
        // not been created yet, so storeTab clicks and settles first.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (f instanceof FPStoreManagerFragment) return (FPStoreManagerFragment) f;
        throw new AssertionError("no store tab");
    }

    /** Opens the my-store tab and one of its pages (llClerkList, llStoreList, llDeviceList, llDataInput). */
    View storeTab(int page) {
        // The tab is reached through the vlUserSet view on main. The settle lets its fragment
        // attach before fragment() looks for it.
        main.findViewById(R.id.vlUserSet).performClick();
        settle(1000);
        View tab = fragment().getView();
        tab.findViewById(page).performClick();
        settle(2000);
        return tab;
    }

    /** The view of one of the tab's pages (FPClerkPerformanceFragment, FPStoreListFragment, FPDeviceListFragment, FPDataInputFragment). */
    View page(Class<? extends Fragment> type) {
        // Pages are child fragments of the tab. The first instance of the given type wins, and a
        // page that was never opened fails here.
        for (Fragment f : fragment().getChildFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Chooses a store in the store picker that the button opens. */
    void pickStore(Activity from, View button, String store) {
        // The button must start the picker activity from `from`. The picked row's result then
        // returns through backTo, and the longer settle lets the page reload that store's data.
        button.performClick();
        Activity stores = follow(from);
        settle(1500);
        clickRow(find(stores.getWindow().getDecorView(), ListView.class), store);
        backTo(from, stores);
        settle(2500);
    }

    /** Back from `child`, which has finished: its result reaches `parent`, which comes to the front again. */
    void backTo(Activity parent, Activity child) {
        // A child that has not finished fails here, naming the child's class.
        assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
        // The child's starting intent identifies the request, and its result code and intent are
        // handed to the parent as though it had returned.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        returnTo(parent, child);
    }

    /** Clicks the first row of the list with a text containing `text`. */
    void clickRow(AbsListView list, String text) {
        // The position is taken from the row view and the id from the adapter, so the click
        // arrives like a user's tap.
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The texts of each row of the list (scrolled into view), one string a row, without the pull header and footer. */
    List<String> listed(ListView list) {
        List<String> out = new ArrayList<>();
        // Header and footer positions are skipped. For example, with one header, two items and one
        // footer, getCount is 4 and positions 1 and 2 are read.
        for (int position = list.getHeaderViewsCount(); position < list.getCount() - list.getFooterViewsCount(); position++) {
            // setSelection scrolls the position into view. The child index is then the position
            // minus the first visible position.
            list.setSelection(position);
            settle(50);
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            // A row that is still not laid out is skipped, so the returned list can be shorter
            // than the adapter.
            if (row != null) out.add(String.join(" ", texts(row)));
        }
        return out;
    }

    /** The first row of the list (scrolled into view) with a text containing `text`. */
    View row(AbsListView list, String text) {
        // Unlike listed, this scan starts at position 0, so header rows are searched too.
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            settle(50);
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            if (row != null && String.join(" ", texts(row)).contains(text)) return row;
        }
        // The failure message lists every text of the whole list, to show what was there.
        throw new AssertionError(text + " not in " + texts(list));
    }

    static String today() {
        // Today's date in the device's default time zone, in the format that the sales action
        // receives.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    static void type(Object owner, int id, String text) {
        // owner must be an Activity or a View; anything else throws a ClassCastException.
        View v = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((View) owner).findViewById(id);
        ((EditText) v).setText(text);
    }

    static String text(Object owner, int id) {
        View v = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((View) owner).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    JSONObject asOwner(String action, byte[] image, String... keyValues) throws Exception {
        return call(OWNER, action, image, keyValues);
    }

    JSONObject as(String phone, String action, String... keyValues) throws Exception {
        return call(phone, action, null, keyValues);
    }

    /** One of the app's actions as a user (multipart, with an "image" file when given); fails unless it succeeds. */
    JSONObject call(String phone, String action, byte[] image, String... keyValues) throws Exception {
        // Fields form a flat key and value list with the credentials first. keyValues must have an
        // even length, or multipart's get(i + 1) throws.
        List<String> fields = new ArrayList<>(Arrays.asList("phoneNo", phone, "password", "123456"));
        fields.addAll(Arrays.asList(keyValues));
        return multipart(action + ".action", image, fields);
    }

    /** One of the server's admin routes, as a device would call it. */
    JSONObject admin(String route, byte[] image, String... keyValues) throws Exception {
        // Admin routes carry no user credentials, only the given fields.
        return multipart("admin/" + route, image, Arrays.asList(keyValues));
    }

    private JSONObject multipart(String path, byte[] image, List<String> fields) throws Exception {
        // nanoTime makes the boundary differ between calls, so it does not clash with earlier
        // bodies.
        String boundary = "----mystore" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Each key and value pair becomes one form-data part. Values are written in UTF-8, so
        // Chinese names reach the server intact.
        for (int i = 0; i < fields.size(); i += 2)
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields.get(i) + "\"\r\n\r\n" + fields.get(i + 1) + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        if (image != null) {
            // The optional image travels as a file part named image, with a PNG content type.
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            body.write(image);
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary ends with two dashes and terminates the body.
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The whole body is written before the reply is read, since reading the input stream
        // completes the request.
        try (OutputStream out = c.getOutputStream()) { out.write(body.toByteArray()); }
        try (InputStream in = c.getInputStream()) {
            JSONObject reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            // Anything other than success 1 fails the test, with the full reply as the message.
            assertEquals(reply.toString(), 1, reply.getInt("success"));
            return reply;
        }
    }

    /** A plain 200 × 200 picture. */
    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A fresh RGB image whose pixels are all zero, encoded as PNG by ImageIO.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
