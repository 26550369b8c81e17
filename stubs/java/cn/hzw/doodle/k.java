// Stand-in for the obfuscated Doodle DoodleShape (library not served): what the brush draws.
package cn.hzw.doodle;

public enum k {
    /** A free line following the finger. */
    HAND_WRITE,
    /** A circle outline from the touch-down point to the finger. */
    HOLLOW_CIRCLE
}
