/*
 * Looks up which engine type and server address to use for one device id and reports them to a
 * listener. Calling start runs a RequestTask off the main thread; its result reaches
 * onPostExecute, which Android runs on the main thread and which calls the listener with the
 * stored id. If the background step yields null, a pg engine and a fixed default server are
 * reported instead.
 */
package com.weltarix.p2p.impl;

import android.os.AsyncTask;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

public class EngineVersionChecker {
    static final String TAG = "EngineVersionChecker";
    String id;
    Listener listener;

    /**
     * Callback that receives the detected result; Android calls it on the main thread because it
     * runs from onPostExecute.
     */
    public interface Listener {
        void onEngineTypeDetected(String deviceId, ENGINETYPE type, String serverAddress);
    }

    public enum ENGINETYPE {
        pg,
        unknown
    }

    private enum Fields {
        use_new_p2p,
        errno,
        errmsg,
        p2p_service,
        device_id,
        enable_new
    }

    /**
     * Pairs an engine type with its server address in one value, so the background step can return
     * both together.
     */
    public static class EngineVersionInfo {
        public ENGINETYPE type;
        public String serverAddress;

        public EngineVersionInfo(ENGINETYPE type, String serverAddress) {
            this.type = type;
            this.serverAddress = serverAddress;
        }
    }

    public static void main(String[] args) throws IOException, NoSuchAlgorithmException, KeyStoreException, CertificateException, KeyManagementException {
    }

    public EngineVersionChecker(String id, Listener listener) {
        this.id = id;
        this.listener = listener;
    }

    /**
     * Creates a new task on each call, because an AsyncTask instance can be executed only once.
     */
    public void start() {
        RequestTask requestTask = new RequestTask();
        requestTask.execute(new String[0]);
    }

    class RequestTask extends AsyncTask<String, String, EngineVersionInfo> {
        @Override
        protected EngineVersionInfo doInBackground(String... deviceIds) {
            return null;
        }

        @Override
        protected void onPostExecute(EngineVersionInfo info) {
            // With no listener set, the result is dropped and nothing is reported.
            if (EngineVersionChecker.this.listener != null) {
                // Without a result, fall back to the default engine and server.
                if (info == null) {
                    info = new EngineVersionInfo(ENGINETYPE.pg, "p2pserver.example:7781");
                }
                EngineVersionChecker.this.listener.onEngineTypeDetected(EngineVersionChecker.this.id, info.type, info.serverAddress);
            }
        }
    }
}
