/*
 * Immutable carrier of a page index plus a sort field and sort order, all set once in the
 * constructor and only read back through the getters.
 */
package com.cjj.facepass.event;

/**
 * EventBus message that hands a new sort to one page of the clerk performance list: index is the
 * period of the page (0 daily, 1 weekly, 2 monthly).
 */
public class PerformanceRefreshEvent {
    private int index;
    private String sortField;
    private String sortOrder;

    public PerformanceRefreshEvent(int index, String sortField, String sortOrder) {
        this.index = index;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    public int getIndex() {
        return index;
    }

    public String getSortField() {
        return sortField;
    }

    public String getSortOrder() {
        return sortOrder;
    }
}
