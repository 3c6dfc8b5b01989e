// Stand-in for the push SDK's entry point: starts nothing and sends nothing.
package com.onesignal;

import android.content.Context;

public class l1 {

    public static p l(Context context) {
        return new p();
    }

    // Stand-in for the push SDK's start-up builder.
    public static class p {

        public void a(b0 display) {
        }

        public void a(boolean flag) {
        }

        // Starts nothing.
        public void a() {
        }
    }

    // Stand-in for how the push SDK displays a notification.
    public enum b0 {
        Notification
    }
}
