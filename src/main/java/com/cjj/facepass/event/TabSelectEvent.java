/*
 * Immutable pair of ints fixed in the constructor; FPCascadeActivity reads both in onTabSelect to
 * choose which level to fill.
 */
package com.cjj.facepass.event;

/**
 * EventBus message sent when an item is picked in one level of the cascade picker: index is the
 * level (tab), position the picked row in it.
 */
public class TabSelectEvent {
    private int index;
    private int position;

    public TabSelectEvent(int index, int position) {
        this.index = index;
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public int getPosition() {
        return position;
    }
}
