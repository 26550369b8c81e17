// Stand-in for the obfuscated Universal-Image-Loader IoUtils: hands on to the real one.
package com.d.a.c;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class b_2 {

    /** CopyListener: told the bytes copied so far; false stops the copy. */
    public interface a_2 {
        boolean a(int current, int total);
    }

    private b_2() {
    }

    /** closeSilently */
    public static void a(Closeable closeable) {
        IoUtils.closeSilently(closeable);
    }

    /** copyStream: true if the whole stream was copied. */
    public static boolean a(InputStream is, OutputStream os, final a_2 listener, int bufferSize) throws IOException {
        return IoUtils.copyStream(is, os, listener == null ? null : new IoUtils.CopyListener() {
            @Override
            public boolean onBytesCopied(int current, int total) {
                return listener.a(current, total);
            }
        }, bufferSize);
    }
}
