/*
 * Plain holder pairing a notification with its id; fields are 0 and null until set, and the
 * setters do no checks.
 */
package com.dalbeto.bean;

import android.app.Notification;

/**
 * A notification and the id NotificationHelper shows it under.
 */
public class NotificationInfo {
    private int id;
    private Notification notification;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }
}
