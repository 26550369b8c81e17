// Stand-in for the obfuscated BRVAH 2.x BaseQuickAdapter (library not served): one layout per row, bound by a(holder, item).
package com.a.a.a.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class b_2<T, K extends c_2> extends RecyclerView.Adapter<K> {
    /** Context of the RecyclerView, set when the first row is created (mContext). */
    protected Context b;
    final int layoutResId;
    /** The caller's list itself, not a copy (mData). */
    List<T> data;

    public b_2(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** convert: fills one row. */
    protected abstract void a(K helper, T item);

    /** setEnableLoadMore; this adapter has no load-more footer, so there is nothing to switch. */
    public void a(boolean enable) {
    }

    /** setNewData: takes the list itself as the data and redraws. */
    public void a(List<T> newData) {
        data = newData == null ? new ArrayList<T>() : newData;
        notifyDataSetChanged();
    }

    /** getData */
    public List<T> i() {
        return data;
    }

    /** notifyDataSetChanged */
    public void c() {
        notifyDataSetChanged();
    }

    /** notifyItemChanged */
    public void c(int position) {
        notifyItemChanged(position);
    }

    /** remove: drops the item at position from the data. */
    public void g(int position) {
        // An out-of-range position is ignored here; the real remove hands it to List.remove, which
        // throws.
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, data.size() - position);
    }

    protected int layoutFor(int viewType) {
        return layoutResId;
    }

    @SuppressWarnings("unchecked")
    protected K createHolder(View view) {
        return (K) new c_2(view);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        b = parent.getContext();
        View view = LayoutInflater.from(b).inflate(layoutFor(viewType), parent, false);
        return createHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        // Adapter positions equal data indexes here, because there are no header, footer, empty or
        // load-more rows, which the real adapter counts and offsets.
        a(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
