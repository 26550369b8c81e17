/*
 * String scanning helper whose search for the end marker begins only after the start marker.
 */
package com.dalbeto.algorithm;

/**
 * Text scanning helpers.
 */
public class JKAnalysis {

    /**
     * The text after the first start and before the next end, e.g. ("bytes 1000-4999/5000", " ",
     * "-") gives "1000". Returns "" when either marker is missing.
     */
    public static String GetMiddleString(String source, String start, String end) {
        if (source == null) {
            return "";
        }
        int from = source.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        // Searching from past start skips end markers that come earlier, so ("a-b-c", "-", "-")
        // gives "b".
        int to = source.indexOf(end, from);
        return to < 0 ? "" : source.substring(from, to);
    }
}
