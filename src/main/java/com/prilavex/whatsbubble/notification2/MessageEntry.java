/*
 * Mutable holder for one message line; every field starts as null or false and is set through its
 * setter, with no checks.
 */
package com.prilavex.whatsbubble.notification2;

/**
 * One message of a bubble. NotificationService fills the fields as follows: title holds the
 * message text, text the time, subText the time with seconds and packageName the sender title;
 * cleared is true for an incoming message and false for the user's own reply.
 */
public class MessageEntry {
    private String title;
    private String text;
    private String subText;
    private String packageName;
    /**
     * Defaults to false, so an entry that never gets setCleared reads as the user's own reply.
     */
    private boolean cleared;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isCleared() {
        return cleared;
    }

    public void setCleared(boolean cleared) {
        this.cleared = cleared;
    }
}
