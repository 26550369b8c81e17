/*
 * Exercises the VIP tab end to end: each test seeds a brand, a shop and data on the test server
 * over HTTP, logs in through the app, drives screens by clicking, and checks what the screens show
 * and what the server then holds. Navigation is replayed by hand: open takes the child last
 * started for a result and builds it, back returns the child's result and resumes the parent, and
 * the opened field carries the request between them. Pictures come from png and are fed in by
 * pick, which answers the gallery and optional crop requests. call, admin and send post multipart
 * forms; call adds the user's credentials and demands success.
 */
package com.cjj.facepass.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.cjj.facepass.AppTestBase;
import com.cjj.facepass.R;
import com.cjj.facepass.control.FPProgressImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The VIP tab's jobs, each driven through the app's screens against the replacement server. */
public class VipJobsTest extends AppTestBase {
    /**
     * The test user: vipTab logs in with these, and call sends them with every app action.
     */
    private static final String PHONE = "13800000001", PASSWORD = "abc123";
    /**
     * Codes returned by the server in brandAndShop; every VIP and capture is placed in shop, while
     * brand-level settings go to brand.
     */
    private String brand, shop;
    /**
     * Set by vipTab to the logged-in main screen; addScreen, vipDetail and the tests open children
     * from it, so vipTab must run first.
     */
    private Activity main;

    @Before
    public void brandAndShop() throws Exception {
        // Runs before each test: the user must exist before call can act as them. The brand's code
        // is read from areaCode and the shop's from areacode, the key each reply uses.
        registerUser(PHONE, PASSWORD);
        brand = call("areaAppAction!addBrand", null, "areaname", "品牌").getAsJsonObject("data").get("areaCode").getAsString();
        shop = call("areaAppAction!addShop", null, "parentcode", brand, "areaname", "一号店", "province", "广东", "city", "深圳", "address", "中心路1号")
                .getAsJsonObject("data").get("areacode").getAsString();
        // Camera permission is granted up front so the picture screens find it already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    // ---- arrival pushes and repeat customers ----

    @Test
    public void arrivalListShowsFedCaptures() throws Exception {
        String vip = vip("张三", "13900000001");
        // The capture is posted on the admin route, as a camera would send it, and tied to the VIP
        // by personCode.
        admin("capture", png(300), "areacode", shop, "personCode", vip);
        ListView list = vipTab(R.id.llVipPush, com.cjj.facepass.feature.vip.push.PushListAdapter.class);
        // items counts the wrapped adapter, so the header is not counted; row(list, 1) is the
        // first real row because position 0 is the header.
        assertEquals(1, items(list));
        assertTrue(texts(row(list, 1)).containsAll(List.of("张三", "一号店", "普通会员")));
    }

    @Test
    public void claimArrivingVipShowsClerk() throws Exception {
        admin("capture", png(300), "areacode", shop, "personCode", vip("张三", "13900000001"));
        ListView list = vipTab(R.id.llVipPush, com.cjj.facepass.feature.vip.push.PushListAdapter.class);
        View row = row(list, 1);
        // Claiming an arrival should show the claiming user's nickname on the row and store it on
        // the server's notice; both checks use the same nickname.
        row.findViewById(R.id.tvReceive).performClick();
        settle(1500);
        assertTrue(texts(row).contains("店长0001"));
        assertEquals("店长0001", notices().get(0).getAsJsonObject().get("nickname").getAsString());
    }

    @Test
    public void pushDetailShowsCandidatesAndDeletes() throws Exception {
        // candidates is two VIP codes joined by a comma, the form the capture route takes for a
        // push offering several candidate faces.
        String earlier = vip("王五", "13900000003"), candidates = vip("张三", "13900000001") + "," + vip("李四", "13900000002");
        // Ten single-VIP captures plus two candidate captures make 12 notices; the count only
        // reaches 12 once pushUp has loaded the next page.
        for (int n = 0; n < 10; n++) admin("capture", png(300), "areacode", shop, "personCode", earlier);
        admin("capture", png(300), "areacode", shop, "candidates", candidates);
        admin("capture", png(300), "areacode", shop, "candidates", candidates);
        ListView list = vipTab(R.id.llVipPush, com.cjj.facepass.feature.vip.push.PushListAdapter.class);
        pushUp(list);                                       // the next page loads at the list's end
        settle(2000);
        assertEquals(12, items(list));
        // a candidate received in the first push's detail shows on its row
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Activity detail = open(main);
        View candidate = findText(detail.getWindow().getDecorView(), "张三");
        while (!(candidate instanceof com.cjj.facepass.feature.vip.push.PushDetailHolderView)) candidate = (View) candidate.getParent();
        candidate.findViewById(R.id.tvReceive).performClick();
        settle(1500);
        detail.onBackPressed();
        // The detail finished on back; back hands its result to main and resumes it before the row
        // is checked for the claimer.
        back(main, detail);
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("店长0001"));
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        detail = open(main);
        assertTrue(texts(detail.getWindow().getDecorView()).contains("张三"));
        // Deleting finishes the detail and removes one notice, so both the list and the server
        // drop from 12 to 11.
        detail.findViewById(R.id.tvDelete).performClick();
        settle(1500);
        assertTrue(detail.isFinishing());
        back(main, detail);
        assertEquals(11, items(list));
        assertEquals(11, notices().size());
    }

    @Test
    public void repeatCustomersListedForTheDate() throws Exception {
        // repeatGroup posts three captures and groups them, so one repeat row with a count of 3 is
        // expected.
        repeatGroup();
        ListView list = vipTab(R.id.llRepeatList, com.cjj.facepass.feature.vip.repeat.FPRepeatListAdapter.class);
        assertEquals(1, items(list));
        assertTrue(texts(row(list, 1)).contains("一号店"));
        assertEquals("3", ((android.widget.TextView) row(list, 1).findViewById(R.id.tvTimes)).getText().toString());
    }

    @Test
    public void repeatDetailRemovesAVisit() throws Exception {
        repeatGroup();
        ListView list = vipTab(R.id.llRepeatList, com.cjj.facepass.feature.vip.repeat.FPRepeatListAdapter.class);
        list.performItemClick(row(list, 1), 1, 0);
        Activity detail = open(main);
        assertEquals("3", text(detail, R.id.tvCount));
        // This list is read at position 0, unlike the tab lists, and its row there carries the
        // delete button.
        row(detail.findViewById(R.id.lvRepeatList), 0).findViewById(R.id.tvDelete).performClick();
        settle(2000);
        assertEquals("2", text(detail, R.id.tvCount));
    }

    @Test
    public void registerFromRepeatCustomerPrefillsFaces() throws Exception {
        repeatGroup();
        ListView list = vipTab(R.id.llRepeatList, com.cjj.facepass.feature.vip.repeat.FPRepeatListAdapter.class);
        list.performItemClick(row(list, 1), 1, 0);
        Activity detail = open(main);
        detail.findViewById(R.id.tvRegist).performClick();
        Activity add = open(detail);
        // Registering from a repeat group carries its three captured faces into the first three
        // slots.
        for (int id : new int[]{R.id.jkivHead1, R.id.jkivHead2, R.id.jkivHead3}) {
            assertTrue(((FPProgressImageView) add.findViewById(id)).isImageSet());
        }
        // a fourth face: the phone is turned while the picture source dialog is open
        add.findViewById(R.id.jkivHead4).performClick();
        settle(300);
        Activity source = open(add);
        // recreate replaces the add screen while the source dialog is still open, so the result
        // must reach the new instance.
        add = recreate(add);
        clickText(source.findViewById(R.id.vlParents), "选择照片");
        // The new instance never started the dialog, so callOnActivityResult is used with the
        // request code saved by open(add) instead of back.
        shadowOf(add).callOnActivityResult(opened.requestCode, shadowOf(source).getResultCode(), shadowOf(source).getResultIntent());
        // The 选择照片 choice makes the screen start the gallery; pick answers that request.
        pick(add, png(400));
        assertTrue(((FPProgressImageView) add.findViewById(R.id.jkivHead4)).isImageSet());
    }

    // ---- VIPs ----

    @Test
    public void addVipWithPhoto() throws Exception {
        Activity add = addScreen();
        type(add, R.id.jketName, "王五");
        add.findViewById(R.id.tvRegister).performClick();
        settle(500);
        assertFalse(add.isFinishing());                     // no phone
        add.findViewById(R.id.jkivHead1).performClick();
        choose(add, "选择照片");
        pick(add, png(20));                                 // no face in it
        // A 20-pixel blank image is refused with the quality toast and the slot stays empty; the
        // 400-pixel one below is accepted.
        assertEquals("图片中人脸质量较差，请上传更清晰的图片", lastToast());
        assertFalse(((FPProgressImageView) add.findViewById(R.id.jkivHead1)).isImageSet());
        add.findViewById(R.id.jkivHead1).performClick();
        choose(add, "选择照片");
        pick(add, png(400));
        assertTrue(((FPProgressImageView) add.findViewById(R.id.jkivHead1)).isImageSet());
        // The last child of the tag container is the add tag; new tags appear in front, which is
        // why 晨跑, added second, is at index 0.
        co.lujun.androidtagview.TagContainerLayout hobbies = add.findViewById(R.id.tlContainer);
        for (String hobby : List.of("爱喝茶", "晨跑")) {
            hobbies.getChildAt(hobbies.getChildCount() - 1).performClick();     // the "+" tag
            tagDialog(add, hobby);
        }
        hobbies.getChildAt(0).performClick();               // 晨跑, shown first
        choose(add, "删除");
        // After 晨跑 is deleted, index 0 is 爱喝茶, which is edited into 爱喝绿茶; the server should then
        // hold only that one text tag.
        hobbies.getChildAt(0).performClick();
        choose(add, "编辑");
        settle(500);
        tagDialog(add, "爱喝绿茶");
        // fillAndSave picks 金卡会员, which is checked below as personTypeName.
        fillAndSave(add, "13911112222");
        assertTrue(add.isFinishing());
        JsonObject v = vips("13911112222").get(0).getAsJsonObject();
        assertEquals("王五", v.get("personName").getAsString());
        assertEquals("金卡会员", v.get("personTypeName").getAsString());
        JsonArray tags = textTags(v.get("personCode").getAsString());
        assertEquals(1, tags.size());
        assertEquals("爱喝绿茶", tags.get(0).getAsJsonObject().get("textTag").getAsString());
    }

    @Test
    public void addVipFromCaptures() throws Exception {
        // Two captures give the capture grid two items, and the gateway added next gives the
        // gateway list a second row.
        admin("capture", png(300), "areacode", shop);
        admin("capture", png(320), "areacode", shop);
        call("areaAppAction!addGateway", null, "areacode", shop, "gateway", "东门", "nodetype", "10");
        vipTab(R.id.llVipAdd, null);
        clickText(main.getWindow().getDecorView(), "从抓拍登记");
        Activity add = open(main);
        Activity captures = open(add);
        AbsListView grid = ((com.cjj.facepass.feature.vip.regist.FPPushGridView) captures.findViewById(R.id.gridView)).getContentView();
        assertEquals(2, grid.getAdapter().getCount());
        // Saved because opening and closing the gateways screen overwrites opened, while back(add,
        // captures) later needs the captures request.
        ShadowActivity.IntentForResult toCaptures = opened;
        clickText(captures.getWindow().getDecorView(), "网关");
        Activity gateways = open(captures);
        com.cjj.facepass.control.FPPushListView rows = gateways.findViewById(R.id.fpplvList);
        rows.beginRefresh();                                // a pull reloads the rows
        settle(2000);
        // Row 1 is the 未选择 choice and row 2 the added gateway; choosing row 1 keeps every capture,
        // so the grid still holds 2.
        assertTrue(texts(row(rows, 1)).contains("未选择"));
        assertTrue(texts(row(rows, 2)).contains("东门"));
        rows.performItemClick(row(rows, 1), 1, 0);
        back(captures, gateways);
        opened = toCaptures;
        assertEquals(2, grid.getAdapter().getCount());
        // Both captures are selected and submitted; the add screen is then checked for a face in
        // its second slot.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        captures.findViewById(R.id.tvSubmit).performClick();
        back(add, captures);
        assertTrue(((FPProgressImageView) add.findViewById(R.id.jkivHead2)).isImageSet());
        fillAndSave(add, "13911113333");
        assertTrue(add.isFinishing());
        assertEquals(1, vips("13911113333").size());
    }

    @Test
    public void findVipByNameAndPhoneAndMine() throws Exception {
        vip("张三", "13900000001");
        vip("李四", "13900000002");
        JsonObject mine = vips("13900000002").get(0).getAsJsonObject();
        // 李四 is made the test user's own VIP by setting clerk, and vipBinding is switched on for
        // the brand, which the llClassify filter is checked against.
        call("vipAppAction!editVip", null, "personCode", mine.get("personCode").getAsString(), "clerk", PHONE);
        admin("brand", null, "areacode", brand, "vipBinding", "1");
        ListView list = vipTab(R.id.llVipList, com.cjj.facepass.feature.vip.vip.VipListAdapter.class);
        assertEquals(2, items(list));
        // Typing filters the list; each settle gives the search reply time to arrive.
        type(main, R.id.jketSelect, "张");
        settle(2000);
        assertEquals(1, items(list));
        assertTrue(texts(row(list, 1)).contains("张三"));
        // 0002 matches only the end of 李四's phone, so the search also matches part of a phone
        // number.
        type(main, R.id.jketSelect, "0002");
        settle(2000);
        assertTrue(texts(row(list, 1)).contains("李四"));
        // Clearing the box restores the full list before the classify filter is tried.
        type(main, R.id.jketSelect, "");
        settle(2000);
        visible(main, R.id.llClassify).performClick();
        settle(2000);
        assertEquals(1, items(list));
        assertTrue(texts(row(list, 1)).contains("李四"));
    }

    @Test
    public void openAndEditVip() throws Exception {
        vip("张三", "13900000001");
        ListView list = vipTab(R.id.llVipList, com.cjj.facepass.feature.vip.vip.VipListAdapter.class);
        list.performItemClick(row(list, 1), 1, 0);
        Activity detail = open(main);
        assertEquals("张三", ((EditText) detail.findViewById(R.id.etVIP)).getText().toString());
        detail.findViewById(R.id.jkivEdit).performClick();
        type(detail, R.id.etVIP, "张三丰");
        type(detail, R.id.jketAddress, "新街口2号");
        detail.findViewById(R.id.jkivSubmit).performClick();
        settle(1500);
        JsonObject v = info(vips("13900000001").get(0).getAsJsonObject().get("personCode").getAsString());
        assertEquals("张三丰", v.get("personName").getAsString());
        assertEquals("新街口2号", v.get("homeAddress").getAsString());
        detail.findViewById(R.id.jkivEdit).performClick();
        type(detail, R.id.etVIP, "张四");
        // Leaving with an unsaved edit asks for confirmation; 退出 drops 张四, so the list still shows
        // the saved 张三丰.
        detail.onBackPressed();
        dialogButton("退出");                                // leave without saving
        back(main, detail);
        assertTrue("the list shows the saved edit", texts(row(list, 1)).contains("张三丰"));
    }

    @Test
    public void disableAndReenableVip() throws Exception {
        String code = vip("张三", "13900000001");
        ListView list = vipTab(R.id.llVipList, com.cjj.facepass.feature.vip.vip.VipListAdapter.class);
        list.performItemClick(row(list, 1), 1, 0);
        Activity detail = open(main);
        clickText(detail.getWindow().getDecorView(), "停用");
        dialogButton("停用");
        // Status is read from the server: 0 after disabling, which needs the confirmation, then 1
        // after enabling, which needs none.
        assertEquals("0", info(code).get("status").getAsString());
        clickText(detail.getWindow().getDecorView(), "启用");
        settle(1500);
        assertEquals("1", info(code).get("status").getAsString());
        detail.onBackPressed();
        back(main, detail);
        // the network drops: the details don't load, and the status button does nothing
        server.stop();
        list.performItemClick(row(list, 1), 1, 0);
        detail = open(main);
        // With the server stopped the detail has no data, and clicking 会员 must leave the screen
        // open.
        clickText(detail.getWindow().getDecorView(), "会员");
        assertFalse(detail.isFinishing());
    }

    @Test
    public void bindClerkChangeStoreAndType() throws Exception {
        String code = vip("张三", "13900000001");
        // A second shop and an employee assigned to it give both the store picker and the clerk
        // picker a choice other than the current one.
        String second = call("areaAppAction!addShop", null, "parentcode", brand, "areaname", "二号店", "province", "广东", "city", "深圳")
                .getAsJsonObject("data").get("areacode").getAsString();
        // send is used here, not call, because the new user registers as themselves and not as the
        // test user.
        send("userAppAction!register.action", null, "phoneNo", "13700000007", "password", "x1", "nickname", "店员小李");
        call("employeeAppAction!addEmployee", null, "areacode", second, "parentcode", brand, "employeeTypeId", "4", "applicant", "13700000007");
        admin("brand", null, "areacode", brand, "vipBinding", "1");
        Activity detail = vipDetail();
        detail.findViewById(R.id.jkivEdit).performClick();
        detail.findViewById(R.id.llStore).performClick();
        Activity stores = open(detail);
        ListView sl = stores.findViewById(R.id.fpplvList);
        // position finds rows by text, so the test does not depend on the order stores are listed
        // in.
        int two = position(sl, "二号店");
        sl.performItemClick(row(sl, two), two, 0);
        back(detail, stores);
        detail.findViewById(R.id.llBinding).performClick();
        Activity clerks = open(detail);
        ListView cl = clerks.findViewById(R.id.lvarea);
        int li = position(cl, "店员小李");
        cl.performItemClick(row(cl, li), li, 0);
        back(detail, clerks);
        detail.findViewById(R.id.llVipType).performClick();
        settle(1500);
        choose(detail, "钻石会员");
        detail.findViewById(R.id.jkivSubmit).performClick();
        settle(1500);
        // All three changes are saved by one submit and each is checked on the server's record.
        JsonObject v = info(code);
        assertEquals("13700000007", v.get("clerk").getAsString());
        assertEquals(second, v.get("areacode").getAsString());
        assertEquals("钻石会员", v.get("personTypeName").getAsString());
    }

    @Test
    public void duplicatePhoneMergesTwoVips() throws Exception {
        String first = vip("张三", "13900000001");
        String code = vip("李四", "13900000002");
        Activity add = addScreen();
        add.findViewById(R.id.jkivHead1).performClick();
        choose(add, "选择照片");
        pick(add, png(400));
        pickStore(add);
        // Typing an existing VIP's phone raises a dialog; 使用新号继续注册 dismisses it so a second number
        // can be tried.
        type(add, R.id.jketPhone, "13900000001");
        settle(1500);
        dialogButton("使用新号继续注册");
        type(add, R.id.jketPhone, "13900000002");
        settle(1500);
        // Choosing merge starts the merge screen, which follow builds from the add screen.
        dialogButton("合并两个会员");
        Activity merge = follow(add);
        settle(2000);
        merge.findViewById(R.id.jkivSubmit).performClick();
        settle(2000);
        assertEquals("会员合并成功", lastToast());
        assertEquals("merged into the VIP typed last", 2, info(code).getAsJsonArray("list").size());
        // The VIP typed last now holds two list entries, the first VIP still holds one, and only
        // one VIP carries the second phone.
        assertEquals(1, info(first).getAsJsonArray("list").size());
        assertEquals(1, vips("13900000002").size());
    }

    @Test
    public void employeeFaceRecordWhenVipServiceIsOff() throws Exception {
        // With vipService off, the list opens FPModifyClerkVipActivity_ instead of the VIP detail;
        // the record is made by the same two calls vip uses, with personTypeId 20001.
        admin("brand", null, "areacode", brand, "vipService", "0");
        String h = call("vipAppAction!checkImageQuality", png(400)).getAsJsonObject("data").get("imagePath").getAsString();
        String code = call("vipAppAction!addVipByCaptureList", null, "areacode", shop, "phone", "13900000005", "personTypeId", "20001",
                "personName", "店员甲", "imagePath", h).getAsJsonObject("data").get("personCode").getAsString();
        ListView list = vipTab(R.id.llVipList, com.cjj.facepass.feature.vip.vip.VipListAdapter.class);
        list.performItemClick(row(list, 1), 1, 0);
        Activity record = open(main);
        assertEquals(com.cjj.facepass.feature.vip.vip.FPModifyClerkVipActivity_.class, record.getClass());
        record.findViewById(R.id.jkivEdit).performClick();
        type(record, R.id.etVIP, "店员乙");
        record.findViewById(R.id.jkivSubmit).performClick();
        settle(1500);
        assertEquals("店员乙", info(code).get("personName").getAsString());
        record.onBackPressed();
        back(main, record);
        assertTrue("the list shows the saved record", texts(row(list, 1)).contains("店员乙"));
        // the network drops: the record doesn't load, and its status button does nothing
        server.stop();
        list.performItemClick(row(list, 1), 1, 0);
        record = open(main);
        record.findViewById(R.id.tvDelete).performClick();
        assertFalse(record.isFinishing());
    }

    // ---- tags and notes ----

    @Test
    public void textTagsAddEditDelete() throws Exception {
        String code = vip("张三", "13900000001");
        Activity detail = vipDetail();
        co.lujun.androidtagview.TagContainerLayout tags = detail.findViewById(R.id.tlContainer);
        tags.getChildAt(tags.getChildCount() - 1).performClick();   // the "+" tag
        Activity dialog = open(detail);
        dialog.findViewById(R.id.tvSubmit).performClick();
        assertFalse(dialog.isFinishing());                  // empty text
        type(dialog, R.id.jktvName, "喜欢咖啡");
        dialog.findViewById(R.id.tvSubmit).performClick();
        settle(1500);
        back(detail, dialog);
        // The add tag's label, with its padding spaces, stays last in the tags list.
        assertEquals(List.of("喜欢咖啡", "     +     "), tags.getTags());
        tags.getChildAt(0).performClick();
        choose(detail, "编辑");
        settle(500);
        tagDialog(detail, "喜欢茶");
        // Editing changes the one stored tag in place: index 0 on the server now reads 喜欢茶.
        assertEquals("喜欢茶", textTags(code).get(0).getAsJsonObject().get("textTag").getAsString());
        tags.getChildAt(0).performClick();
        choose(detail, "删除");
        settle(1500);
        assertEquals(0, textTags(code).size());
    }

    @Test
    public void imageTagWithCategoryAndText() throws Exception {
        String code = vip("张三", "13900000001");
        Activity detail = vipDetail();
        // rlConcern shows the image tag grid; its first item opens a new tag screen.
        detail.findViewById(R.id.rlConcern).performClick();
        AbsListView grid = detail.findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Activity tag = open(detail);
        tag.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请上传图片", lastToast());
        tag.findViewById(R.id.jkAddImage).performClick();
        choose(tag, "选择照片");
        pick(tag, png(200));
        android.support.v7.widget.RecyclerView categories = tag.findViewById(R.id.rlvTag);
        // The RecyclerView is measured and laid out by hand so that it has child views to click.
        categories.measure(0, 0);
        categories.layout(0, 0, 320, 2000);
        // A category gets its value 牛仔 in one dialog and the message 常穿蓝色 in another; both are
        // read back from vipTagList.
        categories.getChildAt(0).findViewById(R.id.tvValue).performClick();
        type(ShadowDialog.getLatestDialog(), R.id.etName, "牛仔");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmit).performClick();
        tag.findViewById(R.id.tvMessage).performClick();
        type(ShadowDialog.getLatestDialog(), R.id.etName, "常穿蓝色");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSubmit).performClick();
        tag.findViewById(R.id.tvSubmit).performClick();
        settle(2000);
        back(detail, tag);
        JsonObject t = call("vipAppAction!vipTagList", null, "personCode", code).getAsJsonObject("data").getAsJsonArray("imageTags").get(0).getAsJsonObject();
        assertEquals("常穿蓝色", t.get("imageTagDescribe").getAsString());
        assertEquals("牛仔", t.getAsJsonArray("newTag").get(0).getAsJsonObject().get("tagVal").getAsString());
        // The grid holds 2 items once one tag is saved; position 0 again opens a new tag screen.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        tag = open(detail);
        tag.findViewById(R.id.jkAddImage).performClick();
        choose(tag, "选择照片");
        pick(tag, png(2000));                               // a camera-sized photo
        tag.findViewById(R.id.tvSubmit).performClick();     // no text
        settle(2000);
        back(detail, tag);
        JsonArray all = call("vipAppAction!vipTagList", null, "personCode", code).getAsJsonObject("data").getAsJsonArray("imageTags");
        assertEquals(2, all.size());
        for (JsonElement e : all) assertTrue(List.of("常穿蓝色", "").contains(e.getAsJsonObject().get("imageTagDescribe").getAsString()));
        JsonObject large = all.get(1).getAsJsonObject();    // fitted to 480 by 800, not shrunk twice
        // The 2000-pixel square photo is read back from the URL the server returned and must be
        // 480 wide.
        assertEquals(480, javax.imageio.ImageIO.read(new URL(large.get("imageTagUrl").getAsString())).getWidth());
    }

    @Test
    public void notesAddEditDeleteAndLimits() throws Exception {
        String code = vip("张三", "13900000001");
        Activity detail = vipDetail();
        detail.findViewById(R.id.tvMore).performClick();
        Activity notes = open(detail);
        notes.findViewById(R.id.tvNew).performClick();
        Activity note = open(notes);
        note.findViewById(R.id.tvSubmit).performClick();
        assertFalse(note.isFinishing());                    // empty
        // A char array of 101 nulls, each replaced, gives a string of exactly 101 characters, one
        // over the limit.
        type(note, R.id.etNote, new String(new char[101]).replace('\0', '长'));
        note.findViewById(R.id.tvSubmit).performClick();
        assertFalse(note.isFinishing());                    // over 100 characters
        type(note, R.id.etNote, "生日在五月");
        note.findViewById(R.id.tvSubmit).performClick();
        settle(1500);
        back(notes, note);
        ListView list = notes.findViewById(R.id.lvarea);
        assertTrue(texts(row(list, 1)).contains("生日在五月"));
        row(list, 1).findViewById(R.id.ivEdit).performClick();
        note = open(notes);
        type(note, R.id.etNote, "生日在六月");
        note.findViewById(R.id.tvSubmit).performClick();
        settle(1500);
        back(notes, note);
        assertEquals("生日在六月", remarks(code).get(0).getAsJsonObject().get("remarks").getAsString());
        row(list, 1).findViewById(R.id.ivDelete).performClick();
        dialogButton("删除");
        assertEquals(0, remarks(code).size());
        // Fifty notes are added directly on the server and the list refreshed, after which tvNew
        // must show the limit toast and start no screen.
        for (int i = 0; i < 50; i++) call("vipAppAction!addVipRemarks", null, "personCode", code, "remarks", "备注" + i);
        list.setSelection(0);
        ((com.cjj.facepass.control.FPPushListView) list).beginRefresh();
        settle(1500);
        notes.findViewById(R.id.tvNew).performClick();
        assertEquals("备注条数不能大于50条！", lastToast());
        assertEquals(null, shadowOf(notes).getNextStartedActivity());
    }

    // ---- helpers: the user, the screens and the server ----

    /** Opens the VIP tab, then one of its pages, and returns that page's list (null when none is asked for). */
    private ListView vipTab(int page, Class<?> adapter) {
        // Logs in afresh on every call and stores the screen in main; the long settles give the
        // login and the tab's first load time to finish.
        main = logIn(PHONE, PASSWORD);
        settle(3000);
        main.findViewById(R.id.vlVipManager).performClick();
        settle(500);
        // visible returns the first view with that id that is shown, so the page button clicked is
        // the one on screen.
        visible(main, page).performClick();
        settle(3000);
        if (adapter == null) return null;
        // The list is found by the adapter class wrapped in its HeaderViewListAdapter; lists
        // without that wrapper are passed over.
        for (View v : all(main.getWindow().getDecorView())) {
            if (v instanceof ListView && ((ListView) v).getAdapter() instanceof HeaderViewListAdapter
                    && adapter.isInstance(((HeaderViewListAdapter) ((ListView) v).getAdapter()).getWrappedAdapter())) {
                return (ListView) v;
            }
        }
        throw new AssertionError("no list for " + adapter);
    }

    private Activity addScreen() throws Exception {
        vipTab(R.id.llVipAdd, null);
        clickText(main.getWindow().getDecorView(), "拍照登记");
        return open(main);
    }

    private Activity vipDetail() throws Exception {
        ListView list = vipTab(R.id.llVipList, com.cjj.facepass.feature.vip.vip.VipListAdapter.class);
        list.performItemClick(row(list, 1), 1, 0);
        return open(main);
    }

    /** Phone, VIP type (the third) and store, then save. */
    private void fillAndSave(Activity add, String phone) throws Exception {
        type(add, R.id.jketPhone, phone);
        add.findViewById(R.id.vlType).performClick();
        settle(1500);
        choose(add, "金卡会员");
        pickStore(add);
        add.findViewById(R.id.tvRegister).performClick();
        settle(2000);
    }

    private void pickStore(Activity add) throws Exception {
        add.findViewById(R.id.vlStore).performClick();
        Activity stores = open(add);
        ListView list = stores.findViewById(R.id.fpplvList);
        int at = position(list, "一号店");
        list.performItemClick(row(list, at), at, 0);
        back(add, stores);
    }

    /**
     * The request of the child opened last: open sets it and back reads it, so any open in between
     * replaces it, as addVipFromCaptures works around.
     */
    private ShadowActivity.IntentForResult opened;

    /** Starts the screen `from` opened last, as the system would. */
    private Activity open(Activity from) {
        // The request is taken off the queue before follow builds the child, so back can later
        // match the child's result to it.
        opened = shadowOf(from).getNextStartedActivityForResult();
        Activity child = follow(from);
        settle(2000);
        return child;
    }

    /** Hands the finished child's result back to `from` and brings `from` to the front again, as the system does. */
    private void back(Activity from, Activity child) {
        // The result is matched by the saved intent; restart, start and resume then run in the
        // order a covered screen gets them when it returns.
        shadowOf(from).receiveResult(opened.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        android.app.Instrumentation system = ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        system.callActivityOnRestart(from);
        system.callActivityOnStart(from);
        system.callActivityOnResume(from);
        settle(2000);
    }

    /** Picks the entry showing `option` in the select dialog that `act` opened last. */
    private void choose(Activity act, String option) {
        // The short settle lets the select dialog be started before open takes it off the queue.
        settle(300);
        Activity dialog = open(act);
        clickText(dialog.findViewById(R.id.vlParents), option);
        back(act, dialog);
    }

    /** Answers the gallery intent of the picture picker, and its crop intent when it asks for one, with `image`. */
    private void pick(Activity act, byte[] image) throws Exception {
        // The picker's request is taken from the for-result queue, and the same start is removed
        // from the plain started-activity queue so later lookups do not see it.
        ShadowActivity.IntentForResult gallery = shadowOf(act).getNextStartedActivityForResult();
        shadowOf(act).getNextStartedActivity();
        // nanoTime keeps file names apart when pick is called several times in one test.
        File file = new File(act.getCacheDir(), "picked" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(image); }
        shadowOf(act).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle(200);
        // Peek rather than take, so a started screen that is not a crop is left in the queue.
        ShadowActivity.IntentForResult crop = shadowOf(act).peekNextStartedActivityForResult();
        if (crop != null && "com.android.camera.action.CROP".equals(crop.intent.getAction())) {
            shadowOf(act).getNextStartedActivityForResult();
            shadowOf(act).getNextStartedActivity();
            Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The same image bytes are written to the crop's EXTRA_OUTPUT path, so the screen
            // reads back the picked image unchanged.
            try (FileOutputStream out = new FileOutputStream(output.getPath())) { out.write(image); }
            shadowOf(act).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        }
        settle(2000);
    }

    /** Types `text` in the tag dialog that `from` opened last and submits it. */
    private void tagDialog(Activity from, String text) {
        Activity dialog = open(from);
        type(dialog, R.id.jktvName, text);
        dialog.findViewById(R.id.tvSubmit).performClick();
        settle(1500);
        back(from, dialog);
    }

    private void dialogButton(String word) {
        settle(300);
        clickDialog(word);
        settle(1500);
    }

    private void repeatGroup() throws Exception {
        // The first capture carries an explicit earlier time and the others the server's default;
        // the three msgids are joined by commas for the repeat route.
        String first = admin("capture", png(300), "areacode", shop, "time", "2020-01-01 10:00:00").get("msgid").getAsString();
        String second = admin("capture", png(320), "areacode", shop).get("msgid").getAsString();
        String third = admin("capture", png(340), "areacode", shop).get("msgid").getAsString();
        admin("repeat", null, "msgids", first + "," + second + "," + third);
    }

    private static void type(Object owner, int id, String text) {
        // Accepts an Activity or a Dialog; any other owner fails the cast to Dialog.
        View v = owner instanceof Activity ? ((Activity) owner).findViewById(id) : ((Dialog) owner).findViewById(id);
        ((EditText) v).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    private static View visible(Activity a, int id) {
        // all lists views depth first from the decor view, so the first shown match in that order
        // wins.
        for (View v : all(a.getWindow().getDecorView())) if (v.getId() == id && v.isShown()) return v;
        throw new AssertionError("nothing visible with id " + id);
    }

    private static int items(ListView list) {
        // Assumes the list's adapter is a HeaderViewListAdapter; the wrapped count leaves out
        // header and footer rows.
        Adapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return a.getCount();
    }

    /** The row at `position` (the list's header row is position 0), scrolled into view. */
    private static View row(ListView list, int position) {
        // Selecting and idling the main looper lays the row out; getChildAt indexes visible
        // children, so position 12 with first visible 5 gives child 7.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Drags the list up past its last row, as a user does to load the next page. */
    private static void pushUp(ListView list) {
        long t = android.os.SystemClock.uptimeMillis();
        // Starts 10 px above the bottom; 200 moves of 50 px over 20 ms each carry the touch 10000
        // px up in 4000 ms, and the UP follows at 4020 ms and y minus 10000.
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 200; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 4020, MotionEvent.ACTION_UP, x, y - 10000, 0));
    }

    private static int position(ListView list, String text) {
        // Counts over the whole adapter, header included, so the index suits row and
        // performItemClick; rows that are not laid out come back null and are passed over.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = row(list, i);
            if (v != null && String.join(" ", texts(v)).contains(text)) return i;
        }
        throw new AssertionError(text + " not listed");
    }

    private static List<View> all(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    // server side: what other users and the cameras do, and what the server now holds

    private String vip(String name, String phone) throws Exception {
        // A VIP needs a face handle: the image is checked first and its imagePath passed to the
        // add call, both as the test user.
        String handle = call("vipAppAction!checkImageQuality", png(400)).getAsJsonObject("data").get("imagePath").getAsString();
        return call("vipAppAction!addVipByCaptureList", null, "areacode", shop, "phone", phone, "personTypeId", "1", "personName", name,
                "imagePath", handle).getAsJsonObject("data").get("personCode").getAsString();
    }

    private JsonArray vips(String phone) throws Exception {
        // Looks the phone up within shop; exact is sent as 1, and the caller reads the list under
        // data.
        return call("vipAppAction!vipList", null, "areacode", shop, "phone", phone, "exact", "1").getAsJsonObject("data").getAsJsonArray("list");
    }

    private JsonObject info(String code) throws Exception {
        return call("vipAppAction!vipInfo", null, "personCode", code).getAsJsonObject("data");
    }

    private JsonArray notices() throws Exception {
        return call("pushAppAction!notificationList", null, "areacode", shop).getAsJsonObject("data").getAsJsonArray("list");
    }

    private JsonArray textTags(String code) throws Exception {
        return call("vipAppAction!vipTagList", null, "personCode", code).getAsJsonObject("data").getAsJsonArray("textTags");
    }

    private JsonArray remarks(String code) throws Exception {
        return call("vipAppAction!vipRemarksList", null, "personCode", code).getAsJsonObject("data").getAsJsonArray("list");
    }

    private JsonObject admin(String route, byte[] image, String... fields) throws Exception {
        // Admin routes get no credentials and their replies are not checked for success, unlike
        // call.
        return send("admin/" + route, image, fields).getAsJsonObject("data");
    }

    /** One of the app's actions, as the test user. */
    private JsonObject call(String action, byte[] image, String... fields) throws Exception {
        // The four credential entries go first, followed by the caller's name and value pairs; two
        // fields give an array of six.
        String[] all = new String[fields.length + 4];
        all[0] = "phoneNo";
        all[1] = PHONE;
        all[2] = "password";
        all[3] = PASSWORD;
        System.arraycopy(fields, 0, all, 4, fields.length);
        JsonObject reply = send(action + ".action", image, all);
        // A reply whose success is not 1 fails the test, with the whole reply as the message.
        assertEquals(reply.toString(), 1, reply.get("success").getAsInt());
        return reply;
    }

    /** A multipart POST to the server, as the app's uploads and the cameras send them. */
    private JsonObject send(String path, byte[] image, String... fields) throws Exception {
        String boundary = "----vip" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Fields are read in pairs; a trailing name without a value is skipped because i + 1 must
        // stay in range.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        if (image != null) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\"face.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(image);
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary ends with two dashes, marking the end of the multipart body.
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = c.getOutputStream()) { out.write(body.toByteArray()); }
        // HttpURLConnection's getInputStream throws on HTTP error codes, so only successful
        // replies reach the JSON parser.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A plain picture of size × size pixels. */
    private static byte[] png(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A new RGB BufferedImage is all black, so the picture differs only by its size.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
