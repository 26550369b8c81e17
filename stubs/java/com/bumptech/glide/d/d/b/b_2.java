// Stand-in for the obfuscated Glide 3 GlideDrawable: a real GlideDrawable that wraps the one Glide loaded.
package com.bumptech.glide.d.d.b;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SquaringDrawable;

public class b_2 extends GlideDrawable implements Drawable.Callback {
    private final GlideDrawable wrapped;

    public b_2(GlideDrawable wrapped) {
        this.wrapped = wrapped;
        wrapped.setCallback(this);
    }

    /** Wraps drawable in a square of the given side (SquaringDrawable). */
    protected b_2(b_2 drawable, int side) {
        this(new SquaringDrawable(drawable, side));
    }

    /** isAnimated */
    public boolean a() {
        return wrapped.isAnimated();
    }

    /** setLoopCount */
    public void a(int loopCount) {
        wrapped.setLoopCount(loopCount);
    }

    @Override
    public boolean isAnimated() {
        return a();
    }

    @Override
    public void setLoopCount(int loopCount) {
        a(loopCount);
    }

    @Override
    public void start() {
        wrapped.start();
    }

    @Override
    public void stop() {
        wrapped.stop();
    }

    @Override
    public boolean isRunning() {
        return wrapped.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        wrapped.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        wrapped.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return wrapped.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return wrapped.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        wrapped.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        wrapped.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return wrapped.getOpacity();
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
