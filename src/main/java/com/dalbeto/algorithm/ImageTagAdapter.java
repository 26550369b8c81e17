/*
 * Hashes text to 32 lowercase hex characters of MD5 over its UTF-8 bytes; any failure while
 * digesting gives null instead of an exception.
 */
package com.dalbeto.algorithm;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Digest used to sign requests: the lowercase hex MD5 of the UTF-8 text.
 */
public class ImageTagAdapter {

    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps a negative byte at two hex digits, so -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
