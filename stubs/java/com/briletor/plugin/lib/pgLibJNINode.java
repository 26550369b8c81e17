// Stand-in for the Peergine native P2P node library (native, not served): keeps node objects and makes plain video windows; no network.
package com.briletor.plugin.lib;

import android.content.Context;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

public class pgLibJNINode {
    private static final int ERR_BAD_OBJECT = 5;

    /**
     * Initialize calls not yet matched by Clean; the library works while this is above 0.
     */
    private static int initCount = 0;
    private static Context appContext;

    private final Map<String, String> objects = new HashMap<>();

    public static synchronized boolean Initialize(Context context) {
        if (context == null) {
            return false;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initCount++;
        return true;
    }

    public static synchronized void Clean() {
        if (initCount > 0) {
            initCount--;
        }
    }

    private static synchronized Context initializedContext() {
        return initCount > 0 ? appContext : null;
    }

    /**
     * A plain SurfaceView (nothing is rendered into it); null while the library is not
     * initialized.
     */
    public Object WndNew(int x, int y, int width, int height) {
        Context context = initializedContext();
        return context == null ? null : new SurfaceView(context);
    }

    public synchronized boolean ObjectAdd(String name, String className, String group, int option) {
        if (initializedContext() == null || objects.containsKey(name)) {
            return false;
        }
        objects.put(name, className);
        return true;
    }

    public synchronized int ObjectRequest(String name, int method, String data, String param) {
        return objects.containsKey(name) ? 0 : ERR_BAD_OBJECT;
    }

    public synchronized void ObjectDelete(String name) {
        objects.remove(name);
    }
}
