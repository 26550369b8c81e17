/*
 * Stores string settings as a java.util.Properties file in UTF-8; every call opens the file
 * afresh.
 */
package com.dalbeto.config;

import com.dalbeto.algorithm.JKFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * A key/value file. The file is read on every get and written on every put, so instances need no
 * saving and several instances on one path stay in step.
 */
public class ConfigFile {
    /**
     * Static, so one lock covers every instance and every path in this process and keeps one
     * read-modify-write from losing another's put.
     */
    private static final Object lock = new Object();
    private final String path;

    public ConfigFile(String path) {
        this.path = path;
    }

    /**
     * The stored value, or "" when the key or the file is absent.
     */
    public String get(String key) {
        synchronized (lock) {
            return load().getProperty(key, "");
        }
    }

    public void put(String key, String value) {
        synchronized (lock) {
            Properties values = load();
            // A null value is stored as "", which matches what get returns for a missing key.
            values.setProperty(key, value == null ? "" : value);
            JKFile.CreateDir(path);
            try (Writer out = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
                // The whole file is rewritten on each put; a failed write is only printed.
                values.store(out, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Properties load() {
        Properties values = new Properties();
        // A missing file gives empty values; a read error is printed and whatever was loaded is
        // returned.
        if (new File(path).isFile()) {
            try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
                values.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }
}
