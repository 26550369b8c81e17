/*
 * Keeps one lazily created JPushManager per process, reached through getInstance, as the holder of
 * push state. The getters expose the callback and the registration listener. setAlias stores the
 * alias and openPush marks push as open.
 */
package com.dalbeto.jpush;

import com.dalbeto.callback.push.PushCallback;
import com.dalbeto.jpush.listener.RegistrationListener;

/**
 * Holds the JPush state that JPushReceiver reads: the push callback, the registration listener,
 * the alias and whether push is on. The app's live push channel is AliPush; this one is only
 * reached from the debug menu.
 */
public class JPushManager {
    private static JPushManager instance;

    private PushCallback pushCallback = null;
    private RegistrationListener registrationListener = null;
    private String alias = "";
    private boolean pushOpen = false;

    private JPushManager() {
    }

    /**
     * synchronized, so two threads calling for the first time at once cannot create two instances.
     */
    public static synchronized JPushManager getInstance() {
        if (instance == null) {
            instance = new JPushManager();
        }
        return instance;
    }

    public PushCallback getPushCallback() {
        return pushCallback;
    }

    public RegistrationListener getRegistrationListener() {
        return registrationListener;
    }

    public void setAlias(String alias) {
        // A null alias is stored as "", so the field never holds null.
        this.alias = alias == null ? "" : alias;
    }

    public void openPush() {
        pushOpen = true;
    }
}
