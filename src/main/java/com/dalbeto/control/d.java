/*
 * Forwards text and duration to ToastUtils2.showToast unchanged.
 */
package com.dalbeto.control;

/**
 * ToastUtils2 under its shrunk name: a is showToast.
 */
public class d {

    public static void a(String text, int duration) {
        ToastUtils2.showToast(text, duration);
    }
}
