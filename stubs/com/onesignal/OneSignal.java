// Stand-in for the push SDK's entry point: starts nothing and sends nothing.
package com.onesignal;

import android.content.Context;

/**
 * The Builder setters return void, unlike the SDK's chainable Builder.
 */
public class OneSignal {

    public static Builder startInit(Context context) {
        return new Builder();
    }

    // Stand-in for the push SDK's start-up builder.
    public static class Builder {

        public void inFocusDisplaying(OSInFocusDisplayOption displayOption) {
        }

        public void unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
        }

        // Starts nothing.
        public void init() {
        }
    }

    // Stand-in for how the push SDK displays a notification.
    public enum OSInFocusDisplayOption {
        Notification
    }
}
