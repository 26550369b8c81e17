// Stand-in for the obfuscated androids Util used by Doodle: closes a stream quietly.
package cn.forward.androids.b;

import java.io.Closeable;
import java.io.IOException;

public class e {
    /** closeQuietly */
    public static void a(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
