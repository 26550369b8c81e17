// Stand-in for the obfuscated BRVAH 2.x BaseViewHolder (library not served): finds and fills the views of one row.
package com.a.a.a.a;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class c_2 extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();

    public c_2(View itemView) {
        super(itemView);
    }

    /** getView */
    @SuppressWarnings("unchecked")
    public <T extends View> T c(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /** setText */
    public c_2 a(int viewId, CharSequence value) {
        TextView view = c(viewId);
        view.setText(value);
        return this;
    }

    /** setImageResource */
    public c_2 b(int viewId, int imageResId) {
        ImageView view = c(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /** setTextColor */
    public c_2 c(int viewId, int textColor) {
        TextView view = c(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /** setIsRecyclable */
    public c_2 a(boolean recyclable) {
        setIsRecyclable(recyclable);
        return this;
    }

    /** Position of this row in the adapter's data (the layout position while an update is pending). */
    public int d() {
        int position = getAdapterPosition();
        return position != RecyclerView.NO_POSITION ? position : getLayoutPosition();
    }
}
