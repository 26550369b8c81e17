/*
 * Decodes images from files, resources and assets, and saves bitmaps as JPEG.
 */
package com.dalbeto.algorithm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalbeto.core.AppContext;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Bitmap loading, scaling and saving.
 */
public class JKPicture {

    /**
     * Decodes the image file scaled down to fit within maxWidth x maxHeight, keeping its aspect
     * ratio. Smaller images are returned at their own size; null when the file can't be decoded.
     */
    public static Bitmap Ratio(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Example: a 3000x3000 image into 1000x800 gives scale min(0.333, 0.267) = 0.267.
        float scale = Math.min(maxWidth / options.outWidth, maxHeight / options.outHeight);
        // decode at the largest power-of-two reduction that stays above the target size
        int sample = 1;
        // Doubles sample while the halved image would still cover the target; here 0.533 ≤ 1 gives
        // 2, then 1.067 stops, so it decodes at 1500x1500.
        while (scale * sample * 2 <= 1) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A scale of 1 or more means the image already fits, so it is kept at full size.
        if (bitmap == null || scale >= 1) {
            return bitmap;
        }
        // After decoding, outWidth holds the sampled width, so multiplying by sample restores the
        // full size before scaling: 1500*2*0.267 = 800, giving 800x800.
        int width = Math.max(1, Math.round(options.outWidth * sample * scale));
        int height = Math.max(1, Math.round(options.outHeight * sample * scale));
        if (width >= bitmap.getWidth() && height >= bitmap.getHeight()) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // createScaledBitmap may hand back the same bitmap when no scaling is needed, so only a
        // distinct source is recycled.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * Writes the bitmap to path as a JPEG, replacing any file there.
     */
    public static void CompressBmpToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        JKFile.CreateDir(path);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 90; write failures are printed and ignored.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap LoadBitmap(int resId) {
        return BitmapFactory.decodeResource(AppContext.context.getResources(), resId);
    }

    public static Bitmap LoadAssetsBitmap(String name) {
        try (InputStream in = AppContext.context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
