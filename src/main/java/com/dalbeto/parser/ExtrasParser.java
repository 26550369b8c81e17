/*
 * Parses a JSON object string once with parse, then answers key lookups from that object. Before
 * any parse, and after bad input, it behaves as an empty object.
 */
package com.dalbeto.parser;

import org.json.JSONObject;

/**
 * Reads a push message's extras, a JSON object string.
 */
public class ExtrasParser {
    private JSONObject extras = new JSONObject();

    /**
     * Text that is not a JSON object leaves the parser empty.
     */
    public void parse(String json) {
        try {
            extras = new JSONObject(json);
        } catch (Exception e) {
            extras = new JSONObject();
        }
    }

    public boolean contains(String key) {
        return extras.has(key);
    }

    /**
     * The value as text, or "" when absent.
     */
    public String get(String key) {
        // Numbers and booleans come back as their text, e.g. 3 comes back as "3".
        return extras.optString(key, "");
    }
}
