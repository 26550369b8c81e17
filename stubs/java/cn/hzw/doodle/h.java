// Stand-in for the obfuscated Doodle DoodlePen (library not served): what a touch does.
package cn.hzw.doodle;

public enum h {
    /** Draws with the current shape. */
    BRUSH,
    /** A tap adds or selects a text. */
    TEXT
}
