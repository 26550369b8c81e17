/*
 * Base64 decoding with Android's default flags; malformed input makes Base64.decode throw.
 */
package com.dalbeto.algorithm;

import android.util.Base64;

public class JKBase64 {

    /**
     * Base64 text bytes to the raw bytes they carry.
     */
    public static byte[] decode(byte[] text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
