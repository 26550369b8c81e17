/*
 * Upload listener in which all four events, onStatus included, default to empty methods, so an
 * implementer overrides only the ones it needs.
 */
package com.dalbeto.callback;

import java.util.Map;

/**
 * Result and progress of an upload, delivered on the main thread. Every method does nothing
 * unless overridden.
 */
public interface UploadCallback {

    default void onSuccess(Map<String, String> headers, String body, byte[] data) {
    }

    /**
     * @param code -1 I/O error, -3 timeout, -4 socket closed, or the HTTP status
     */
    default void onFailure(int code) {
    }

    default void onProgress(int uploaded, int total) {
    }

    default void onStatus(int status) {
    }
}
