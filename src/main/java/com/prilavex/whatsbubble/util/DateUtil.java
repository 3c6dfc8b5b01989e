/*
 * Formats the current wall-clock time in the device locale, on a 12-hour clock with an AM or PM
 * marker. Each call builds a new formatter, so no formatter is shared between threads.
 */
package com.prilavex.whatsbubble.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Clock strings for messages: the time shown under a message, and the same with seconds, which
 * NotificationService uses to tell a repeated notification from a new message.
 */
public class DateUtil {

    public static String getCurrentTime() {
        // For example, 14:05 gives "02:05 PM".
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date());
    }

    public static String getCurrentTimeWithSeconds() {
        return new SimpleDateFormat("hh:mm:ss a", Locale.getDefault()).format(new Date());
    }
}
