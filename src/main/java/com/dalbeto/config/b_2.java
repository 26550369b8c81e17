/*
 * Static pair that reads and writes integers in ConfigStore; absent or non-numeric keys read as 0.
 */
package com.dalbeto.config;

/**
 * ConfigStore's counters under their shrunk names: b reads, a writes.
 */
public class b_2 {

    public static int b(String key) {
        return ConfigStore.getInt(key);
    }

    public static void a(String key, int value) {
        ConfigStore.putInt(key, value);
    }
}
