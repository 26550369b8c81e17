/*
 * Two callbacks for the refresh and load-more gestures.
 */
package com.dalbeto.callback;

/**
 * Pull-to-refresh events: onRefresh for the pull-down, onLoadMore for the pull-up or footer.
 */
public interface RefreshListener {
    void onRefresh();

    void onLoadMore();
}
