package com.dalbeto.control;

import android.support.v7.widget.RecyclerView;

/**
 * Adds no members, so it behaves exactly like RecyclerView.
 */
public class JKListView2 extends RecyclerView {
}
