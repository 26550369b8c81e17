// Stand-in for the obfuscated Glide 3 RequestListener: told when a load fails or its resource is ready.
package com.bumptech.glide.g;

import com.bumptech.glide.g.b.j;

public interface f<T, R> {
    /** onException; true if the listener handled it. */
    boolean a(Exception e, T model, j<R> target, boolean isFirstResource);

    /** onResourceReady; true if the listener put the resource in place itself. */
    boolean a(R resource, T model, j<R> target, boolean isFromMemoryCache, boolean isFirstResource);
}
