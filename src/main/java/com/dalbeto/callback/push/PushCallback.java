/*
 * Three push events, each carrying title, content and extras; only notification arrival and
 * opening must be implemented.
 */
package com.dalbeto.callback.push;

/**
 * Push events with the title, the content and the extras JSON. Custom messages are ignored unless
 * onMessageReceived is overridden.
 */
public interface PushCallback {

    default void onMessageReceived(String title, String content, String extras) {
    }

    void onNotificationReceived(String title, String content, String extras);

    void onNotificationOpened(String title, String content, String extras);
}
