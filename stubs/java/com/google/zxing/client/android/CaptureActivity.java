// Stand-in for the ZXing barcode scanner screen (camera app part, not served): decodes a QR image handed to it with ZXing core instead of a camera picture.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The image is, in this order: the start intent's data (a file path or a content/file URI), its
 * "ImagePath" extra, or cameraImage. It finishes at once: RESULT_OK with the text in the "Content"
 * extra, or RESULT_CANCELED when there is no image or no code in it.
 */
public class CaptureActivity extends Activity {
    public static final String EXTRA_IMAGE_PATH = "ImagePath";
    private static final String EXTRA_CONTENT = "Content";

    /**
     * Test hook: path or URI of the picture the camera would see, used when the start intent names
     * none. Default: null, the camera sees no code.
     */
    public static volatile String cameraImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("正在识别二维码");
        setContentView(text);

        // Decodes once, on the main thread, from a still image; the ZXing scanner instead decodes
        // camera preview frames on a worker thread until it finds a code.
        String content = decode(imageSource(getIntent()));
        if (content == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_CONTENT, content));
        }
        finish();
    }

    private static String imageSource(Intent intent) {
        if (intent != null && intent.getData() != null) {
            return intent.getData().toString();
        }
        if (intent != null && intent.getStringExtra(EXTRA_IMAGE_PATH) != null) {
            return intent.getStringExtra(EXTRA_IMAGE_PATH);
        }
        return cameraImage;
    }

    private String decode(String source) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        Bitmap bitmap = loadBitmap(source);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        bitmap.recycle();

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(image, hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    private Bitmap loadBitmap(String source) {
        try (InputStream in = openImage(source)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private InputStream openImage(String source) throws IOException {
        Uri uri = Uri.parse(source);
        if (uri.getScheme() == null) {
            return new FileInputStream(source);
        }
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return getContentResolver().openInputStream(uri);
    }
}
