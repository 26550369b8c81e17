// Stand-in for the obfuscated Glide 3 Target: where a loaded resource goes.
package com.bumptech.glide.g.b;

import com.bumptech.glide.g.a.c_2;

/**
 * Only onResourceReady is declared; Glide's Target also has load, size and request callbacks.
 */
public interface j<R> {
    /** onResourceReady */
    void a(R resource, c_2<? super R> animation);
}
