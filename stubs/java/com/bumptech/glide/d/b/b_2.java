// Stand-in for the obfuscated Glide 3 DiskCacheStrategy: names the real one.
package com.bumptech.glide.d.b;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum b_2 {
    /**
     * Only ALL is defined; Glide's DiskCacheStrategy also has NONE, SOURCE and RESULT.
     */
    ALL(DiskCacheStrategy.ALL);

    public final DiskCacheStrategy real;

    b_2(DiskCacheStrategy real) {
        this.real = real;
    }
}
