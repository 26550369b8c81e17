/*
 * Shows a b_2 resource through the inherited a field: the overriding a method may wrap it in i,
 * passes it to the superclass, keeps it in c, hands it the loop count in b (-1 unless given) and
 * starts it. The no-argument d and e later start and stop the kept resource, and do nothing before
 * one has arrived.
 */
package com.bumptech.glide.g.b;

import android.widget.ImageView;

public class d extends e<com.bumptech.glide.d.d.b.b_2> {
    private int b;
    private com.bumptech.glide.d.d.b.b_2 c;

    public d(ImageView view, int loopCount) {
        super(view);
        this.b = loopCount;
    }

    public d(ImageView view) {
        this(view, -1);
    }

    @Override
    public void a(com.bumptech.glide.d.d.b.b_2 resource, com.bumptech.glide.g.a.c_2<? super com.bumptech.glide.d.d.b.b_2> glideAnimation) {
        if(!resource.a()) {
            // If both the view and the drawable are nearly square, wrap the drawable to fill the view's width
            float ImageViewHW = (float)this.a.getWidth() / (float)this.a.getHeight();
            float DrawableHW = (float)resource.getIntrinsicWidth() / (float)resource.getIntrinsicHeight();
            // Example: 205x200 gives 1.025, within 0.05 of 1, so it qualifies. A zero height makes
            // the ratio Infinity or NaN, so the test fails and nothing is wrapped.
            if(Math.abs(ImageViewHW - 1.0F) <= 0.05F && Math.abs(DrawableHW - 1.0F) <= 0.05F) {
                resource = new i(resource, this.a.getWidth());
            }
        }
        super.a(resource, glideAnimation);
        this.c = resource;
        resource.a(this.b);
        resource.start();
    }

    @Override
    protected void a(com.bumptech.glide.d.d.b.b_2 resource) {
        this.a.setImageDrawable(resource);
    }

    @Override
    public void d() {
        if(this.c != null) {
            this.c.start();
        }

    }

    @Override
    public void e() {
        if(this.c != null) {
            this.c.stop();
        }

    }
}
