package com.dalbeto.algorithm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.dalbeto.bean.JKCutPictureData;
import com.dalbeto.config.JKSystem;
import com.dalbeto.core.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers and the picture picker. ChoicePicture starts the camera or the gallery (then the
 * system crop when crop data is given) from an activity; JKBaseActivity hands the results back
 * through onActivityResult, and the chosen file path, or null on cancel, goes to the listener.
 */
public class JKFile {

    public interface ChoiceListener {
        void onChoice(String path);
    }

    /**
     * The listener waiting for a picture. It is cleared when it is called; callers clear it when
     * they go away so a late result reaches nobody.
     */
    public static ChoiceListener mChoiceListener = null;

    private static final int REQUEST_GALLERY = 0xF101;
    private static final int REQUEST_CAMERA = 0xF102;
    private static final int REQUEST_CROP = 0xF103;

    private static JKCutPictureData pendingCrop = null;
    private static String pendingPath = null;

    private static Context context() {
        return AppContext.context;
    }

    /**
     * The app's storage root; callers append "/JKCache/...".
     */
    public static String GetPublicPath() {
        File dir = context().getExternalFilesDir(null);
        return (dir != null ? dir : context().getFilesDir()).getAbsolutePath();
    }

    /**
     * The app's private storage root, which no other app can read.
     */
    public static String GetPrivatePath() {
        return context().getFilesDir().getAbsolutePath();
    }

    public static String GetPublicCachePath() {
        File dir = context().getExternalCacheDir();
        return (dir != null ? dir : context().getCacheDir()).getAbsolutePath();
    }

    /**
     * Creates the directories up to the last '/', so both "a/b/file" and "a/b/" create a/b.
     */
    public static void CreateDir(String path) {
        int end = path.lastIndexOf('/');
        if (end > 0) {
            new File(path.substring(0, end)).mkdirs();
        }
    }

    public static void DeleteFile(String path) {
        new File(path).delete();
    }

    public static long GetFileSize(String path) {
        return new File(path).length();
    }

    public static boolean IsExists(String path) {
        return new File(path).exists();
    }

    public static void WriteFile(String path, byte[] data) {
        CreateDir(path);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full paths of the files in dir (and, when recursive, in its subdirectories).
     */
    public static List<String> GetFiles(String dir, boolean recursive) {
        List<String> result = new ArrayList<String>();
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    if (recursive) {
                        result.addAll(GetFiles(f.getAbsolutePath(), true));
                    }
                } else {
                    result.add(f.getAbsolutePath());
                }
            }
        }
        return result;
    }

    /**
     * Mode 0 picks from the gallery, mode 1 takes a photo; started from the current activity,
     * without cropping.
     */
    public static void ChoicePicture(int mode, ChoiceListener listener) {
        ChoicePicture(JKSystem.GetCurrentActivity(), mode, null, listener);
    }

    /**
     * Mode 0 picks from the gallery, mode 1 takes a photo. With crop data the picture then goes
     * through the system crop with its aspect and output size.
     */
    public static void ChoicePicture(Activity activity, int mode, JKCutPictureData crop, ChoiceListener listener) {
        mChoiceListener = listener;
        pendingCrop = crop;
        if (activity == null) {
            deliver(null);
            return;
        }
        if (mode == 1) {
            pendingPath = newPicturePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pendingPath)));
            start(activity, intent, REQUEST_CAMERA);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            start(activity, intent, REQUEST_GALLERY);
        }
    }

    /**
     * Called by JKBaseActivity with every activity result; returns true when it was the picker's.
     */
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        boolean ok = resultCode == Activity.RESULT_OK;
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (ok && !IsExists(pendingPath) && data != null && data.getExtras() != null
                        && data.getExtras().get("data") instanceof Bitmap) {
                    // cameras that ignore EXTRA_OUTPUT return a thumbnail instead
                    JKPicture.CompressBmpToFile((Bitmap) data.getExtras().get("data"), pendingPath);
                }
                crop(activity, ok && IsExists(pendingPath) ? pendingPath : null);
                return true;
            case REQUEST_GALLERY:
                crop(activity, ok && data != null && data.getData() != null ? copyToFile(activity, data.getData()) : null);
                return true;
            case REQUEST_CROP:
                deliver(ok && IsExists(pendingPath) ? pendingPath : null);
                return true;
            default:
                return false;
        }
    }

    private static void crop(Activity activity, String path) {
        if (path == null || pendingCrop == null) {
            deliver(path);
            return;
        }
        pendingPath = newPicturePath();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", pendingCrop.aspectX);
        intent.putExtra("aspectY", pendingCrop.aspectY);
        intent.putExtra("outputX", pendingCrop.outputX);
        intent.putExtra("outputY", pendingCrop.outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(pendingPath)));
        try {
            // file URIs are handed to other apps here
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            // no crop activity: the picture is used as it is
            deliver(path);
        }
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            deliver(null);
        }
    }

    private static void deliver(String path) {
        ChoiceListener listener = mChoiceListener;
        mChoiceListener = null;
        pendingCrop = null;
        if (listener != null) {
            listener.onChoice(path);
        }
    }

    private static String newPicturePath() {
        String path = GetPublicCachePath() + "/JKCache/JKFile/" + System.currentTimeMillis() + ".jpg";
        CreateDir(path);
        return path;
    }

    /**
     * A picked content URI is copied into the cache so the listener always gets a file path.
     */
    private static String copyToFile(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = newPicturePath();
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[16384];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
