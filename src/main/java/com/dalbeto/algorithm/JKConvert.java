/*
 * Null-tolerant conversions between numbers, strings and UTF-8 bytes, plus dip-to-pixel scaling.
 */
package com.dalbeto.algorithm;

import android.content.res.Resources;

import java.nio.charset.StandardCharsets;

/**
 * Conversions between numbers, text and UTF-8 bytes.
 */
public class JKConvert {

    public static String toString(int value) {
        return String.valueOf(value);
    }

    public static String toString(long value) {
        return String.valueOf(value);
    }

    public static String toString(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    public static byte[] toByteArray(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Header text is parsed leniently: surrounding blanks are ignored and bad input gives 0.
     */
    public static int toInt(String text) {
        try {
            // A null text throws inside the try as well, so it also gives 0, as does an overflow
            // such as "3000000000".
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int DipToPx(float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dip at density 2.75 is
        // 13.75, plus 0.5 gives 14.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
