// Stand-in for BRVAH 2.x BaseViewHolder (library not served): the real-name face of com.a.a.a.a.c_2.
package com.chad.library.adapter.base;

import android.view.View;

import com.a.a.a.a.c_2;

public class BaseViewHolder extends c_2 {
    public BaseViewHolder(View view) {
        super(view);
    }

    public <T extends View> T getView(int viewId) {
        return c(viewId);
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        a(viewId, value);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        b(viewId, imageResId);
        return this;
    }
}
