// Stand-in for the obfuscated Glide 3 DrawableRequestBuilder: hands on to the real Glide 3.7.0 builder.
package com.bumptech.glide;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class a_2<T> {
    private final DrawableRequestBuilder<T> builder;

    a_2(DrawableRequestBuilder<T> builder) {
        this.builder = builder;
    }

    /** signature */
    public a_2<T> a(com.bumptech.glide.h.b_2 signature) {
        builder.signature(signature);
        return this;
    }

    /** diskCacheStrategy */
    public a_2<T> a(com.bumptech.glide.d.b.b_2 strategy) {
        builder.diskCacheStrategy(strategy.real);
        return this;
    }

    /** placeholder */
    public a_2<T> a(int placeholderResId) {
        builder.placeholder(placeholderResId);
        return this;
    }

    /** listener */
    public a_2<T> a(final com.bumptech.glide.g.f<T, com.bumptech.glide.d.d.b.b_2> listener) {
        builder.listener(new RequestListener<T, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, T model, Target<GlideDrawable> target, boolean isFirstResource) {
                return listener.a(e, model, wrap(target), isFirstResource);
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, T model, Target<GlideDrawable> target,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                return listener.a(new com.bumptech.glide.d.d.b.b_2(resource), model, wrap(target),
                        isFromMemoryCache, isFirstResource);
            }
        });
        return this;
    }

    private static com.bumptech.glide.g.b.j<com.bumptech.glide.d.d.b.b_2> wrap(final Target<GlideDrawable> target) {
        return new com.bumptech.glide.g.b.j<com.bumptech.glide.d.d.b.b_2>() {
            @Override
            public void a(com.bumptech.glide.d.d.b.b_2 resource, com.bumptech.glide.g.a.c_2<? super com.bumptech.glide.d.d.b.b_2> animation) {
                // Always passes no animation, whatever the caller gave. The listener also receives
                // this wrapper rather than Glide's own target, so only onResourceReady reaches the
                // real target through it.
                target.onResourceReady(resource, null);
            }
        };
    }

    /** dontAnimate */
    public a_2<T> d() {
        builder.dontAnimate();
        return this;
    }

    /** into(width, height): loads without a view; Integer.MIN_VALUE keeps the original size. */
    public void d(int width, int height) {
        builder.into(width, height);
    }

    /** into(ImageView) */
    public void a(ImageView view) {
        builder.into(view);
    }
}
