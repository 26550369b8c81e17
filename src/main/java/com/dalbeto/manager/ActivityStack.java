/*
 * Keeps one shared, process-wide list of JKBaseActivity objects so they can be handled together:
 * the list can be read, swapped for an empty one, marked detached, or finished in a single pass.
 */
package com.dalbeto.manager;

import com.dalbeto.activity.JKBaseActivity;

import java.util.ArrayList;

/**
 * {@code ActivityStack}维护了一个Activity栈，以便在集中化处理多个Activity时使用。
 */
public class ActivityStack {

    private ArrayList<JKBaseActivity> activities = new ArrayList<JKBaseActivity>();

    private static ActivityStack instance;

    private ActivityStack() {
    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static ActivityStack getInstance() {
        if (instance == null)
            instance = new ActivityStack();
        return instance;
    }

    public ArrayList<JKBaseActivity> getActivities() {
        return activities;
    }

    public boolean isActivitiesNull() {
        return activities == null;
    }

    /**
     * Swaps in a new empty list; anyone still holding the old list from getActivities keeps the
     * old entries.
     */
    public void reset() {
        activities = new ArrayList<JKBaseActivity>();
    }


    /**
     * 对栈中的每个Activity调用{@code setDetached(true)}，并不会finish它们。
     */
    public void closeAllActivities() {
        for (int i = 0; i < activities.size(); i++) {
            activities.get(i).setDetached(true);
        }
    }

    public void finishAll() {
        for (int i = 0; i < activities.size(); i++) {
            activities.get(i).finish();
        }
    }

}
