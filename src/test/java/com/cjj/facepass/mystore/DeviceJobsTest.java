/*
 * Exercises the device side of the my-store tab under Robolectric: listing devices, adding them by
 * typed or scanned code, three Wi-Fi setup routes, editing, deleting, clearing captured data,
 * entrance points and live video settings. Each test seeds the owner's shop and devices through
 * server calls, plus admin calls that set device state, then walks the screens with follow and
 * backTo and checks results against the server's equipment list read by device. Tests that depend
 * on static hooks (the scanner's image, the camera access point address, the simulated counters)
 * set them before the screens run, and the scan test resets its image in a finally block.
 */
package com.cjj.facepass.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;

import com.cjj.facepass.R;
import com.cjj.facepass.api.ApiRequestFactory;
import com.briletor.live.LiveMultiNode;
import com.cjj.facepass.feature.mystore.device.list.FPDeviceListFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

/** Jobs 53–60: the my-store tab's devices, their Wi-Fi, entrance points and live video. */
public class DeviceJobsTest extends MyStoreTab {

    @Test
    public void devicesAreListedWithTheirStore() throws Exception {
        String shop = ownerWithShop("一号店");
        addDevice(shop, "FP00000001", "前门计数");
        addDevice(shop, "PT00000001", "收银台巡店");
        // Marks the patrol camera online with playback on, which adds the video patrol tag to its
        // row; the counter, given no state, shows none.
        admin("devicestate", null, "equipmentno", "PT00000001", "state", "1", "videoPlayback", "1");
        ListView list = deviceList();
        // Each row reads as name, store and the store's address, in the order the devices were
        // added.
        assertEquals(Arrays.asList("前门计数 一号店 一号店路1号", "收银台巡店 一号店 一号店路1号 视频巡店"), listed(list));
    }

    @Test
    public void aDeviceIsAddedByTypedCode() throws Exception {
        ownerWithShop("一号店", "二号店");
        deviceList();
        // Sets the device page's location to the first shop; the device is later filed under the
        // second shop picked on the add screen, and the server must record that one.
        pickStore(main, fragment().getView().findViewById(R.id.vlLocation), "一号店");
        Activity code = openAdd();
        code.findViewById(R.id.tvSubmit).performClick();
        // An empty code is refused at once on the code screen.
        assertEquals("设备编码或条形码必须输入", lastToast());
        type(code, R.id.jketCode, "ZZ00000009");
        code.findViewById(R.id.tvSubmit).performClick();
        // The code screen finishes on submit and its result goes back to the main screen, which
        // checks the code with the server; an unknown code gives a code error toast.
        backTo(main, code);
        settle(2000);
        assertEquals("设备编码错误", lastToast());

        Thread.sleep(1000); // the add button ignores a second tap within a second
        code = openAdd();
        type(code, R.id.jketCode, "FP00000002");
        code.findViewById(R.id.tvSubmit).performClick();
        backTo(main, code);
        settle(2000);
        // A known code leads to an add screen started by main that shows the code, and an empty
        // name is refused there.
        Activity add = follow(main);
        assertEquals("FP00000002", text(add, R.id.tvID));
        add.findViewById(R.id.tvSubmit).performClick();
        assertEquals("设备名不能为空", lastToast());
        type(add, R.id.jketName, "后门计数");
        type(add, R.id.jketGateway, "后门");
        pickStore(add, add.findViewById(R.id.vlStore), "二号店");
        add = recreate(add); // the phone is turned: the picked store stays
        assertEquals("二号店", text(add, R.id.tvStore));
        add.findViewById(R.id.tvSubmit).performClick();
        settle(2000);
        backTo(main, add);
        settle(2000);
        // The server keeps the second shop's name and the typed gateway for the new device.
        assertEquals("二号店", device("FP00000002").getString("areaname"));
        assertEquals("后门", device("FP00000002").getString("gateway"));
    }

    @Test
    public void aDeviceIsAddedByScanningItsQrCode() throws Exception {
        ownerWithShop("一号店");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Gives the capture screen a QR image of the device code to read in place of a camera
        // frame; the finally block clears it so no later test sees it.
        CaptureActivity.cameraImage = qrImage("XK00000001");
        try {
            deviceList();
            Activity code = openAdd();
            // The scan row finishes the code screen, the main screen then starts the scanner, and
            // the scanner starts the capture screen; handing the capture result back lets an add
            // screen open from main with the decoded code.
            code.findViewById(R.id.rlScan).performClick();
            backTo(main, code);
            settle(500);
            Activity scanner = follow(main);
            Activity camera = follow(scanner);
            backTo(scanner, camera);
            settle(2000);
        } finally {
            CaptureActivity.cameraImage = null;
        }
        Activity add = follow(main);
        assertEquals("XK00000001", text(add, R.id.tvID));
        type(add, R.id.jketName, "晓客一号");
        pickStore(add, add.findViewById(R.id.llStore), "一号店");
        add.findViewById(R.id.jktvSubmit).performClick();
        settle(2000);
        // The server records type 1 for this code, and the add screen goes on to a success page
        // whose title is checked.
        assertEquals("1", device("XK00000001").getString("type"));
        Activity added = follow(add);
        assertEquals("设备添加成功", text(added, R.id.tvTitle));

        // Wi-Fi at once, by Esptouch: the device must be offline (reset) first, and is online once it has joined.
        clickText(added.getWindow().getDecorView(), "配置WiFi");
        Activity guide = follow(added);
        guide.findViewById(R.id.tvSubmit).performClick();
        settle(2000);
        Activity wifi = follow(guide);
        // joinWifi marks the device online after the submit; the result page must then report both
        // success texts.
        joinWifi(wifi, "XK00000001");
        Activity result = follow(wifi);
        assertEquals(Arrays.asList("连接成功", "设备已经联网成功"), Arrays.asList(text(result, R.id.tvTitle), text(result, R.id.tvMessage2)));
    }

    @Test
    public void aCounterJoinsTheWifiByCooeeOnceOnline() throws Exception {
        String shop = ownerWithShop("一号店");
        addDevice(shop, "FP00000001", "前门计数");
        // Online first, so the edit page hides its Wi-Fi setup row.
        admin("devicestate", null, "equipmentno", "FP00000001", "state", "1");
        ListView list = deviceList();
        clickRow(list, "前门计数");
        Activity edit = follow(main);
        settle(1500);
        assertFalse("online: no Wi-Fi setup", edit.findViewById(R.id.tvWifi).isShown());
        // The state is flipped to offline and the page closed and reopened, so the new page loads
        // the offline state and shows the Wi-Fi row.
        admin("devicestate", null, "equipmentno", "FP00000001", "state", "0");
        edit.findViewById(R.id.rlTitle).performClick();
        backTo(main, edit);
        clickRow(list, "前门计数");
        edit = follow(main);
        settle(1500);
        edit.findViewById(R.id.tvWifi).performClick();
        Activity guide = follow(edit);
        guide.findViewById(R.id.tvSubmit).performClick();
        settle(2000);
        // the phone is on the shop's Wi-Fi, and the page may see its location: it fills in the network's name
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        WifiInfo shopWifi = ShadowWifiInfo.newInstance();
        shadowOf(shopWifi).setSSID("ShopWifi");
        // The connection info carries the SSID that the Wi-Fi page puts into its name field as
        // soon as it opens.
        shadowOf(wifiManager()).setConnectionInfo(shopWifi);
        Activity wifi = follow(guide);
        assertEquals("ShopWifi", text(wifi, R.id.jketSSID));
        joinWifi(wifi, "FP00000001");
        Activity result = follow(wifi);
        assertEquals("连接成功", text(result, R.id.tvTitle));
    }

    @Test
    public void aPatrolCameraJoinsTheWifiThroughItsAccessPoint() throws Exception {
        String shop = ownerWithShop("一号店");
        addDevice(shop, "PT00000001", "收银台巡店");
        // Sends the requests the app makes to the camera's access point to the test server
        // instead.
        ApiRequestFactory.cameraApAddress = server.baseUrl();
        shadowOf(wifiManager()).setScanResults(Arrays.asList(ShadowScanResult.newInstance("ShopWifi", "24:0a:c4:00:00:01", "[WPA2-PSK-CCMP]", -40, 2437)));
        clickRow(deviceList(), "收银台巡店");
        Activity edit = follow(main);
        settle(1500);
        edit = recreate(edit);
        edit.findViewById(R.id.tvWifi).performClick();
        Activity hotspot = follow(edit);
        clickText(hotspot.getWindow().getDecorView(), "下一步");
        Activity wifi = follow(hotspot);
        wifi.findViewById(R.id.tvSubmit).performClick();
        // An empty network name is refused before anything else happens.
        assertEquals("wifi名称为空", lastToast());
        type(wifi, R.id.jketSSID, "ShopWifi");
        type(wifi, R.id.jketPwd, "12345678");
        wifi.findViewById(R.id.tvSubmit).performClick();
        settle(1000);
        // The device is marked online only after the submit, and the long settle lets the page see
        // it; by then the phone must have configured the shop network, whose SSID Android stores
        // in quotes.
        admin("devicestate", null, "equipmentno", "PT00000001", "state", "1");
        settle(6000);
        assertEquals("\"ShopWifi\"", wifiManager().getConfiguredNetworks().get(0).SSID);
        Activity result = follow(wifi);
        assertEquals("连接成功", text(result, R.id.tvTitle));
    }

    @Test
    public void aCounterIsRenamedGivenANewCodeThenDeleted() throws Exception {
        String shop = ownerWithShop("一号店");
        addDevice(shop, "FP00000001", "前门计数");
        ListView list = deviceList();
        clickRow(list, "前门计数");
        Activity edit = follow(main);
        settle(1500);
        edit = recreate(edit); // the phone is turned: the page keeps its device
        clickText(edit.getWindow().getDecorView(), "修改");
        // A cleared name is refused on save.
        type(edit, R.id.jketName, "");
        clickText(edit.getWindow().getDecorView(), "保存");
        assertEquals("设备名不能为空", lastToast());
        type(edit, R.id.jketName, "正门计数");
        // Saving with a new code makes the page show the barcode text for that code, checked
        // exactly.
        type(edit, R.id.etID, "FP00000003");
        clickText(edit.getWindow().getDecorView(), "保存");
        settle(2000);
        assertEquals("SN-C-0003", text(edit, R.id.tvBarcode));
        edit.findViewById(R.id.rlTitle).performClick();
        backTo(main, edit);
        settle(2000);
        // Back on the list, only the renamed device is shown, and the server knows it under the
        // new code with the new name.
        assertEquals(Arrays.asList("正门计数 一号店 一号店路1号"), listed(list));
        assertEquals("正门计数", device("FP00000003").getString("nodename"));

        clickRow(list, "正门计数");
        edit = follow(main);
        settle(1500);
        // Deleting goes through a confirm dialog; afterwards the list is empty and the server
        // lookup gives null.
        clickText(edit.getWindow().getDecorView(), "删除");
        clickDialog("删除");
        settle(2000);
        backTo(main, edit);
        settle(2000);
        assertEquals(0, listed(list).size());
        assertEquals(null, device("FP00000003"));
    }

    @Test
    public void aCountersDataIsClearedOnlyWhileOnline() throws Exception {
        String shop = ownerWithShop("一号店");
        addDevice(shop, "XK00000001", "晓客一号");
        // Posts one captured picture for the device, so the shop has one capture for today.
        admin("capture", png(), "equipmentno", "XK00000001");
        ListView list = deviceList();
        clickRow(list, "晓客一号");
        Activity edit = follow(main);
        settle(1500);
        clickText(edit.getWindow().getDecorView(), "清除数据");
        clickDialog("清空");
        settle(1500);
        // While the device is offline the clear request is refused, so the count stays at one.
        assertEquals("offline: refused", 1, captures(shop));

        // Now online; the page is closed and reopened so it sees the new state, and clearing then
        // empties today's captures.
        admin("devicestate", null, "equipmentno", "XK00000001", "state", "1");
        edit.findViewById(R.id.rlTitle).performClick();
        backTo(main, edit);
        clickRow(list, "晓客一号");
        edit = follow(main);
        settle(1500);
        clickText(edit.getWindow().getDecorView(), "清除数据");
        clickDialog("清空");
        settle(1500);
        assertEquals("清空数据成功", lastToast());
        assertEquals(0, captures(shop));
    }

    @Test
    public void anEntrancePointIsAddedWithAPhotoEditedAndBoundToADevice() throws Exception {
        String shop = ownerWithShop("一号店");
        addDevice(shop, "XK00000001", "晓客一号");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        clickRow(deviceList(), "晓客一号");
        Activity edit = follow(main);
        settle(1500);
        edit = recreate(edit);
        clickText(edit.getWindow().getDecorView(), "修改");
        // The concern row opens the entrance point list, from which a new point is added.
        edit.findViewById(R.id.llConcern).performClick();
        Activity points = follow(edit);
        settle(1500);
        points.findViewById(R.id.tvAdd).performClick();
        Activity add = follow(points);
        type(add, R.id.jketName, "东门");
        add.findViewById(R.id.tvSubmit).performClick();
        settle(1000);
        assertFalse("no photo: refused", add.isFinishing());
        // The head image opens the photo source screen, and choosePhoto returns a file as the
        // gallery's result.
        add.findViewById(R.id.jkivHead).performClick();
        choosePhoto(add);
        add.findViewById(R.id.tvSubmit).performClick();
        settle(2000);
        returnTo(points, add);
        settle(2000);

        ListView list = find(points.getWindow().getDecorView(), ListView.class);
        assertEquals(Arrays.asList("东门"), listed(list));
        // Editing is reached through the row's own edit icon, because clicking the row itself
        // picks the point.
        row(list, "东门").findViewById(R.id.jkivEdit).performClick();
        Activity change = follow(points);
        type(change, R.id.jketName, "东门入口");
        change.findViewById(R.id.tvSubmit).performClick();
        settle(2000);
        returnTo(points, change);
        settle(2000);
        // Clicking the renamed row picks it and finishes the list, handing the point back to the
        // edit page; saving then stores it as the gateway and keeps a non-empty image path.
        clickRow(list, "东门入口");
        backTo(edit, points);
        clickText(edit.getWindow().getDecorView(), "保存");
        settle(2000);
        assertEquals("东门入口", device("XK00000001").getString("gateway"));
        assertFalse(device("XK00000001").getString("imagePath").isEmpty());
    }

    @Test
    public void liveVideoSetsDoorAngleZoomAndACountingLineThatIsReadBack() throws Exception {
        // The owner logs in again only after the brand is marked and the device set up, so the app
        // starts with those server values.
        String shop = newOwner("一号店");
        // a company whose devices have line setup, as the backend marks it
        admin("brand", null, "areacode", brand, "cid", "e0a77e83-590e-45ef-93f1-cac05e837e94");
        addDevice(shop, "FP00000004", "茶豆");
        admin("devicestate", null, "equipmentno", "FP00000004", "state", "1", "videoPlayback", "1");
        // Clears the simulated counters so the one read below is created by this test's live
        // session.
        LiveMultiNode.SimulatedCounter.DEVICES.clear();
        main = logIn(OWNER, "123456");
        settle(3000);
        Activity live = openLive("茶豆");
        // The operation panel shows for a brand marked for line setup.
        assertTrue(live.findViewById(R.id.llOperate).isShown());
        type(live, R.id.etDoorWidth, "160");
        type(live, R.id.etHorDistance, "300");
        type(live, R.id.etVerDistance, "250");
        live.findViewById(R.id.btnSave).performClick();
        settle(500);
        assertEquals("设置成功", lastToast());
        // One step up each on angle and zoom; the simulated counter then holds angle 1 and zoom
        // 1.5, as checked below.
        live.findViewById(R.id.rlAngle).performClick();
        live.findViewById(R.id.ivAngleUp).performClick();
        live.findViewById(R.id.rlZoom).performClick();
        live.findViewById(R.id.ivZoomUp).performClick();
        settle(500);

        live.findViewById(R.id.rlDrawLine).performClick();
        live.findViewById(R.id.rbNone).performClick(); // drops the door's points
        live.findViewById(R.id.rbBody).performClick();
        View canvas = live.findViewById(R.id.lineCanvasViewZoom);
        // A single tap at a quarter of the width is not enough, so saving is refused; a second tap
        // at three quarters completes the line.
        tap(canvas, canvas.getWidth() / 4f, canvas.getHeight() / 2f);
        live.findViewById(R.id.btnSave).performClick();
        settle(500);
        assertEquals("请确定两个坐标点", lastToast());
        tap(canvas, canvas.getWidth() * 3 / 4f, canvas.getHeight() / 2f);
        live.findViewById(R.id.btnSave).performClick();
        settle(500);
        assertEquals("保存划线成功", lastToast());
        LiveMultiNode.SimulatedCounter camera = LiveMultiNode.SimulatedCounter.DEVICES.get("FP00000004");
        assertEquals(Arrays.asList("160", "1", "1.5"), Arrays.asList(camera.doorWidth, "" + camera.angle, "" + camera.zoom));
        live.findViewById(R.id.ivClose).performClick();
        assertTrue(live.isFinishing());

        live = openLive("茶豆");
        // On reopening, the door values come back as typed, and the line's points read 160,240 and
        // 480,240, consistent with the quarter and three-quarter width taps at half height of a
        // 640 by 480 frame; body mode stays checked.
        assertEquals(Arrays.asList("160", "300", "250", "160", "240", "480", "240"), Arrays.asList(text(live, R.id.etDoorWidth),
                text(live, R.id.etHorDistance), text(live, R.id.etVerDistance), text(live, R.id.jketLeftX), text(live, R.id.jketLeftY),
                text(live, R.id.etRightX), text(live, R.id.etRightY)));
        assertTrue(((RadioButton) live.findViewById(R.id.rbBody)).isChecked());
    }

    // ---- the device page, the add screens, the server's devices ----

    private ListView deviceList() {
        // Opens the store tab's device list page and returns the list inside it.
        storeTab(R.id.llDeviceList);
        return deviceListView();
    }

    private ListView deviceListView() {
        return find(page(FPDeviceListFragment.class), ListView.class);
    }

    /** Opens the code entry screen from the device page's add button. */
    private Activity openAdd() {
        page(FPDeviceListFragment.class).findViewById(R.id.llAddDevice).performClick();
        settle(1200);
        return follow(main);
    }

    private void addDevice(String shop, String code, String name) throws Exception {
        // Adds a device straight on the server; every device made this way starts with the same
        // front-door gateway.
        asOwner("equipmentAppAction!addEquipment", null, "areacode", shop, "equipmentno", code, "nodename", name, "gateway", "前门");
    }

    private JSONObject device(String code) throws Exception {
        // Scans the brand-wide equipment list for a matching code and returns that entry, or null
        // when absent, which the delete test relies on.
        JSONArray all = asOwner("equipmentAppAction!equipmentList", null, "areacode", brand).getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("equipmentno").equals(code)) return all.getJSONObject(i);
        return null;
    }

    /** Taps the device card's "视频巡店" label and waits for the picture. */
    private Activity openLive(String device) {
        ListView list = deviceList();
        row(list, device).findViewById(R.id.rlType).performClick();
        Activity live = follow(main);
        settle(3000);
        return live;
    }

    private static void tap(View view, float x, float y) {
        // Sends a down and an up at the same point 50 ms apart, then runs the main looper so the
        // click handling is done before the next step.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks "选择照片" (the gallery) in the photo source dialog that `from` opened, and a picture there. */
    private void choosePhoto(Activity from) throws Exception {
        Activity choices = follow(from);
        clickText(choices.findViewById(R.id.vlParents), "选择照片");
        backTo(from, choices);
        // After the source choice, the page has started a gallery request for a result; a PNG is
        // written to the cache dir under a nanoTime name so repeated calls don't clash, and its
        // file URI is returned as RESULT_OK data.
        ShadowActivity.IntentForResult gallery = shadowOf(from).getNextStartedActivityForResult();
        File picture = new File(from.getCacheDir(), "door" + System.nanoTime() + ".png");
        java.nio.file.Files.write(picture.toPath(), png());
        shadowOf(from).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle(500);
    }

    /** Sends the shop's Wi-Fi to the device from the phone on it; the device then comes online at the server. */
    private void joinWifi(Activity wifi, String device) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Uses the same BSSID as the patrol test's scan result; the device is marked online right
        // after submit, and the 25-second settle lets the page finish its setup and notice it.
        shadowOf(info).setBSSID("24:0a:c4:00:00:01");
        shadowOf(wifiManager()).setConnectionInfo(info);
        type(wifi, R.id.jketSSID, "ShopWifi");
        type(wifi, R.id.jketPwd, "12345678");
        wifi.findViewById(R.id.tvSubmit).performClick();
        admin("devicestate", null, "equipmentno", device, "state", "1");
        settle(25000);
    }

    private static WifiManager wifiManager() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    private int captures(String shop) throws Exception {
        // Counts today's captures for the shop from the server's capture list.
        return asOwner("vipAppAction!captureList", null, "areacode", shop, "startdate", today(), "enddate", today()).getJSONObject("data").getJSONArray("list").length();
    }

    /** A PNG of the QR code of text, as the camera would see it on the device's label. */
    private static String qrImage(String text) throws Exception {
        // Encodes the text as a 240 by 240 matrix and paints set cells black and the rest white,
        // one pixel each; the PNG goes to a temp file deleted at JVM exit, and its path is
        // returned.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
        File file = File.createTempFile("label", ".png");
        file.deleteOnExit();
        javax.imageio.ImageIO.write(image, "png", file);
        return file.getPath();
    }
}
