/*
 * Holds one static method with an empty body that does nothing.
 */
package com.cjj.facepass.config;

public class Placeholder {
    public static void doNothing() {
    }
}
