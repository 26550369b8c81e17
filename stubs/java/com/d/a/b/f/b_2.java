// Stand-in for the obfuscated Universal-Image-Loader ImageLoadingProgressListener.
package com.d.a.b.f;

import android.view.View;

public interface b_2 {
    /** onProgressUpdate: current of total bytes */
    void a(String imageUri, View view, int current, int total);
}
