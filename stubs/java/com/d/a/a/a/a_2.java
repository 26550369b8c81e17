// Stand-in for the obfuscated Universal-Image-Loader DiskCache interface (implemented by the in-tree com.d.a.a.a.a.a_2).
package com.d.a.a.a;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lacks getDirectory, remove and close, which Universal-Image-Loader's DiskCache also declares.
 */
public interface a_2 {
    /** get: the cache file of the image. */
    File a(String imageUri);

    /** clear */
    void a();

    /** save a bitmap */
    boolean a(String imageUri, Bitmap bitmap) throws IOException;

    /** save a stream */
    boolean a(String imageUri, InputStream imageStream, com.d.a.c.b_2.a_2 listener) throws IOException;
}
