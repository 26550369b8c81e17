/*
 * Abstract UploadCallback that forwards onSuccess, onFailure and onProgress unchanged to three
 * abstract a overloads, told apart by their parameter types; onStatus is not forwarded and keeps
 * the interface's empty default.
 */
package com.dalbeto.c;

import com.dalbeto.callback.UploadCallback;

import java.util.Map;

/**
 * UploadCallback under its shrunk names: a(headers, body, data) is onSuccess, a(code) onFailure
 * and a(uploaded, total) onProgress.
 */
public abstract class f implements UploadCallback {

    public abstract void a(Map<String, String> headers, String body, byte[] data);

    public abstract void a(int code);

    public abstract void a(int uploaded, int total);

    @Override
    public void onSuccess(Map<String, String> headers, String body, byte[] data) {
        a(headers, body, data);
    }

    @Override
    public void onFailure(int code) {
        a(code);
    }

    @Override
    public void onProgress(int uploaded, int total) {
        a(uploaded, total);
    }
}
