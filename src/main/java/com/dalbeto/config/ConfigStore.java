/*
 * In-memory string map shared by the whole process; its values are lost when the process ends.
 */
package com.dalbeto.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide key/value store, kept in memory only.
 */
public class ConfigStore {
    private static final Map<String, String> values = new HashMap<String, String>();

    /**
     * The stored value, or "" when absent.
     */
    public static synchronized String get(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public static synchronized void put(String key, String value) {
        // Null is stored as "", so get can't tell a null put from an absent key.
        values.put(key, value == null ? "" : value);
    }

    /**
     * The stored number, or 0 when absent or not a number.
     */
    public static synchronized int getInt(String key) {
        try {
            // Example: "12" gives 12, while "" or "x" gives 0; calling the synchronized get here
            // is allowed because the lock is reentrant.
            return Integer.parseInt(get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static synchronized void putInt(String key, int value) {
        put(key, String.valueOf(value));
    }
}
