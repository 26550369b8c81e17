// Stand-in for the obfuscated Glide 3 ImageViewTarget: puts a loaded resource into an ImageView.
package com.bumptech.glide.g.b;

import android.widget.ImageView;

import com.bumptech.glide.g.a.c_2;

public abstract class e<Z> implements j<Z> {
    /** The view the resource goes into. */
    protected final ImageView a;

    public e(ImageView view) {
        if (view == null) {
            throw new NullPointerException("View must not be null!");
        }
        this.a = view;
    }

    /** onResourceReady: sets the resource (no animation is run). */
    @Override
    public void a(Z resource, c_2<? super Z> animation) {
        // The animation is ignored and the resource is set at once, whereas Glide's
        // ImageViewTarget lets the animation place it first.
        a(resource);
    }

    /** setResource */
    protected abstract void a(Z resource);

    /** onStart (lifecycle) */
    public void d() {
    }

    /** onStop (lifecycle) */
    public void e() {
    }
}
