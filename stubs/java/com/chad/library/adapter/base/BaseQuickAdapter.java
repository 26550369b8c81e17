// Stand-in for BRVAH 2.x BaseQuickAdapter (library not served): the real-name face of com.a.a.a.a.b_2.
package com.chad.library.adapter.base;

import android.view.View;

import com.a.a.a.a.b_2;

import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends b_2<T, K> {

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    protected abstract void convert(K helper, T item);

    @Override
    protected final void a(K helper, T item) {
        convert(helper, item);
    }

    public void setEnableLoadMore(boolean enable) {
        a(enable);
    }

    public void setNewData(List<T> data) {
        a(data);
    }

    /**
     * This stub always builds a plain BaseViewHolder, unlike BRVAH, which creates the adapter's
     * own K subclass by reflection.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected K createHolder(View view) {
        return (K) new BaseViewHolder(view);
    }
}
