// Stand-in for obfuscated Glide 3 entry points (Glide.with / Glide.clear / RequestManager.load): hands on to the real Glide 3.7.0.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class e_2 {
    private final RequestManager manager;

    private e_2(RequestManager manager) {
        this.manager = manager;
    }

    /** Glide.clear(View): cancels the load into the view. */
    public static void a(View view) {
        Glide.clear(view);
    }

    /** Glide.with(Activity) */
    public static e_2 a(Activity activity) {
        return new e_2(Glide.with(activity));
    }

    /** Glide.with(Context) */
    public static e_2 b(Context context) {
        return new e_2(Glide.with(context));
    }

    /** load(String): a path, a file:// or an http(s) url. */
    public a_2<String> a(String model) {
        return new a_2<String>(manager.load(model));
    }
}
