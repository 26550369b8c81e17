package com.cjj.facepass.mystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.cjj.facepass.R;
import com.cjj.facepass.feature.mystore.device.list.FPDeviceListFragment;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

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
        ListView list = deviceList();
        assertEquals(Arrays.asList("前门计数 一号店 一号店路1号", "收银台巡店 一号店 一号店路1号"), listed(list));
    }

    @Test
    public void aDeviceIsAddedByTypedCode() throws Exception {
        ownerWithShop("一号店");
        deviceList();
        Activity code = openAdd();
        code.findViewById(R.id.tvSubmit).performClick();
        assertEquals("设备编码或条形码必须输入", lastToast());
        type(code, R.id.jketCode, "ZZ00000009");
        code.findViewById(R.id.tvSubmit).performClick();
        backTo(main, code);
        settle(2000);
        assertEquals("设备编码错误", lastToast());

        code = openAdd();
        type(code, R.id.jketCode, "FP00000002");
        code.findViewById(R.id.tvSubmit).performClick();
        backTo(main, code);
        settle(2000);
        Activity add = follow(main);
        assertEquals("FP00000002", text(add, R.id.tvID));
        add.findViewById(R.id.tvSubmit).performClick();
        assertEquals("设备名不能为空", lastToast());
        type(add, R.id.jketName, "后门计数");
        type(add, R.id.jketGateway, "后门");
        pickStore(add, R.id.vlStore, "一号店");
        add.findViewById(R.id.tvSubmit).performClick();
        settle(2000);
        backTo(main, add);
        settle(2000);
        assertTrue(listed(deviceListView()).contains("后门计数 一号店 一号店路1号"));
        assertEquals("后门", device("FP00000002").getString("gateway"));
    }

    @Test
    public void aDeviceIsAddedByScanningItsQrCode() throws Exception {
        ownerWithShop("一号店");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity.cameraImage = qrImage("XK00000001");
        try {
            deviceList();
            Activity code = openAdd();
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
        pickStore(add, R.id.llStore, "一号店");
        add.findViewById(R.id.jktvSubmit).performClick();
        settle(2000);
        assertEquals("1", device("XK00000001").getString("type"));
        assertEquals("设备添加成功", text(follow(add), R.id.tvTitle));
    }

    // ---- the device page, the add screens, the server's devices ----

    private ListView deviceList() {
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

    private void pickStore(Activity from, int button, String store) {
        from.findViewById(button).performClick();
        Activity stores = follow(from);
        settle(1500);
        clickRow(find(stores.getWindow().getDecorView(), ListView.class), store);
        backTo(from, stores);
    }

    void addDevice(String shop, String code, String name) throws Exception {
        asOwner("equipmentAppAction!addEquipment", null, "areacode", shop, "equipmentno", code, "nodename", name, "gateway", "前门");
    }

    JSONObject device(String code) throws Exception {
        JSONArray all = asOwner("equipmentAppAction!equipmentList", null, "areacode", brand).getJSONObject("data").getJSONArray("list");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getString("equipmentno").equals(code)) return all.getJSONObject(i);
        return null;
    }

    /** A PNG of the QR code of text, as the camera would see it on the device's label. */
    private static String qrImage(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) for (int y = 0; y < 240; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
        File file = File.createTempFile("qr", ".png");
        javax.imageio.ImageIO.write(image, "png", file);
        return file.getPath();
    }
}
