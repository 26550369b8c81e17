// Stand-in for the obfuscated BRVAH 2.x BaseMultiItemQuickAdapter (library not served): the layout of a row follows its item type.
package com.a.a.a.a;

import android.util.SparseIntArray;

import com.recycler.adapter.base.entity.MultiItem;

import java.util.List;

public abstract class a_2<T extends MultiItem, K extends c_2> extends b_2<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public a_2(List<T> data) {
        super(0, data);
    }

    /** addItemType */
    protected void b(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getItemType();
    }

    @Override
    protected int layoutFor(int viewType) {
        return layouts.get(viewType);
    }
}
