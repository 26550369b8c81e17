/*
 * Wraps android.util.Base64 with NO_WRAP, so encoded text is one line without breaks; hash hands
 * the text to ImageTagAdapter.encode and so gives null when that fails.
 */
package com.dalbeto.algorithm;

import android.util.Base64;

/**
 * Codec for HttpRequest's offline cache: encode turns bytes into Base64 text bytes, which fit in a
 * key/value file, and decode reverses it; hash gives a file-name-safe digest.
 */
public class DataCodec {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static String hash(String text) {
        return ImageTagAdapter.encode(text);
    }
}
