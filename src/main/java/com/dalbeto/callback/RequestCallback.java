package com.dalbeto.callback;

import java.util.Map;

/**
 * Result of one HTTP request, delivered on the main thread.
 */
public interface RequestCallback {

    /**
     * @param headers the headers that came with the request or reply
     * @param body    the body decoded as UTF-8
     * @param data    the raw body
     */
    void onSuccess(Map<String, String> headers, String body, byte[] data);

    /**
     * @param code -1 no network (or no cached answer), -2 other error, -3 timeout, or the HTTP
     *             status
     */
    void onFailure(int code);
}
