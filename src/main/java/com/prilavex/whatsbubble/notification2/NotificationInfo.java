/*
 * Mutable holder for one sender's bubble state. The message list is created once and handed out
 * directly, while the other fields stay null until set.
 */
package com.prilavex.whatsbubble.notification2;

import android.app.Notification;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * One sender's bubble: its messages, the latest notification (whose actions carry replies), the
 * avatar and, in text, the package the messages came from.
 */
public class NotificationInfo {
    /**
     * Never replaced, and getItems returns this same list, so messages are added and removed on it
     * directly and every caller sees the changes.
     */
    private final List<MessageEntry> items = new ArrayList<>();
    private Notification notification;
    private Bitmap bitmap;
    private String text;

    public List<MessageEntry> getItems() {
        return items;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setNotification(Notification notification) {
        this.notification = notification;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
