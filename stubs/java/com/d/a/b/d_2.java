// Stand-in for the obfuscated Universal-Image-Loader ImageLoader: hands on to the real UIL 1.9.5, initialised on first use.
package com.d.a.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class d_2 {
    private static final d_2 INSTANCE = new d_2();

    private d_2() {
    }

    /** getInstance */
    public static d_2 a() {
        return INSTANCE;
    }

    /**
     * The real loader, initialised the first time it is needed: default settings, with the disk cache in its own
     * folder (clearing it must not empty the app's cache folder, where the app keeps its own files).
     */
    private static ImageLoader loader(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // Universal-Image-Loader throws IllegalStateException on display or load calls until
        // init() has run, but here the first such call initialises the loader itself. The lock
        // keeps two first calls from both running init.
        synchronized (d_2.class) {
            if (!loader.isInited()) {
                Context app = context.getApplicationContext();
                loader.init(new ImageLoaderConfiguration.Builder(app)
                        .diskCache(new UnlimitedDiskCache(StorageUtils.getIndividualCacheDirectory(app)))
                        .build());
            }
        }
        return loader;
    }

    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application to initialise the image loader with", e);
        }
    }

    /** displayImage(uri, view, options, listener) */
    public void a(String uri, ImageView view, c_2 options, com.d.a.b.f.a_2 listener) {
        a(uri, view, options, listener, null);
    }

    /** displayImage(uri, view, options, listener, progressListener) */
    public void a(String uri, ImageView view, c_2 options, final com.d.a.b.f.a_2 listener,
                  final com.d.a.b.f.b_2 progressListener) {
        ImageLoadingListener loadingListener = listener == null ? null : new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View v) {
                listener.a(imageUri, v);
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                listener.a(imageUri, v, new com.d.a.b.a.b_2(failReason));
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                listener.a(imageUri, v, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View v) {
                listener.b(imageUri, v);
            }
        };
        ImageLoadingProgressListener progress = progressListener == null ? null : new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View v, int current, int total) {
                progressListener.a(imageUri, v, current, total);
            }
        };
        loader(view.getContext()).displayImage(uri, view, options == null ? null : options.real, loadingListener, progress);
    }

    /** loadImageSync: blocks until the image is loaded; null if it cannot be. */
    public Bitmap a(String uri) {
        // loadImageSync takes no context, so the context for a first initialisation comes from the
        // running application by reflection; if that lookup fails, IllegalStateException is
        // thrown.
        return loader(application()).loadImageSync(uri);
    }

    /** clearMemoryCache */
    public void b() {
        // Does nothing before the loader is initialised, whereas Universal-Image-Loader's
        // clearMemoryCache and clearDiskCache throw IllegalStateException then.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    /** clearDiskCache */
    public void c() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearDiskCache();
        }
    }
}
