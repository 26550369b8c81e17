/*
 * Starts a QR scan from the current activity and hands the decoded text, or null, to the listener
 * given at start; QRCodeReActivity calls deliverResult when the scan ends.
 */
package com.dalbeto.qrcodere;

import android.content.Intent;

import com.dalbeto.activity.JKBaseActivity;
import com.dalbeto.config.JKSystem;
import com.dalbeto.qrcodere.activity.QRCodeReActivity;

/**
 *  扫描二维码
 */

public class QRCodeScanner {

    /**
     * 扫描结果的监听器
     */
    public interface ResultListener {
        /**
         * 扫描完毕后将调用此回调方法
         *
         * @param info 扫描结果
         */
        void onResult(String info);
    }

    private static QRCodeScanner instance;

    public static QRCodeScanner getInstance() {
        if (instance == null)
            instance = new QRCodeScanner();
        return instance;
    }

    /**
     * Holds only the most recent listener; a new startScan replaces it, and it is not cleared
     * after a result.
     */
    private ResultListener listener = null;

    /**
     * 开始扫描二维码
     * @param listener 扫描结果的监听器
     */
    public void startScan(ResultListener listener) {

        this.listener = listener;

        JKBaseActivity activity = JKSystem.GetCurrentActivity();
        // With no current activity no scan starts, though the listener is already stored.
        if (activity != null) {
            Intent i = new Intent(activity, QRCodeReActivity.class);
            activity.startActivityIfAllowed(i);
        }
    }

    /**
     *  扫描结果的回调
     * @param info 结果
     */
    public void deliverResult(String info) {
        if (listener != null)
            listener.onResult(info);
    }

}
