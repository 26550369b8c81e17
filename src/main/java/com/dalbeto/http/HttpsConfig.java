/*
 * On Android releases before 5.0, replaces HttpsURLConnection's process-wide default socket
 * factory with a wrapper that switches on every protocol its sockets support. On later releases
 * init does nothing. The wrapper hands each createSocket call to the platform TLS factory and
 * enables protocols on the result before returning it; cipher suite queries pass straight through.
 * Connections created before init keep the factory they were given, so init has to run before the
 * first HTTPS request.
 */
package com.dalbeto.http;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTPS set-up for the connections Volley opens. Android before 5.0 supports TLS 1.1 and 1.2 but
 * leaves them off on client sockets; here every supported protocol is switched on. Certificates
 * and host names are checked by the platform as usual.
 */
public class HttpsConfig {
    private static boolean done = false;

    public static synchronized void init() {
        // done is set before the release check and before the try, so any later call returns at
        // once, even when the first attempt failed.
        if (done) {
            return;
        }
        done = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers, trust managers and random source make the SSLContext use the
            // platform defaults for each.
            context.init(null, null, null);
            HttpsURLConnection.setDefaultSSLSocketFactory(new AllProtocolsFactory(context.getSocketFactory()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class AllProtocolsFactory extends SSLSocketFactory {
        private final SSLSocketFactory base;

        AllProtocolsFactory(SSLSocketFactory base) {
            this.base = base;
        }

        /**
         * Sockets that are not SSLSocket come back untouched. An SSLSocket gets its supported
         * protocol list set as its enabled list before any handshake takes place.
         */
        private Socket enable(Socket socket) {
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(((SSLSocket) socket).getSupportedProtocols());
            }
            return socket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return base.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return base.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return enable(base.createSocket(s, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return enable(base.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return enable(base.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enable(base.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return enable(base.createSocket(address, port, localAddress, localPort));
        }
    }
}
