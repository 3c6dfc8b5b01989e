// Stand-in for the crash-reporting SDK's entry point: reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Ignores both context and kits.
 */
public class Fabric {

    public static void with(Context context, Crashlytics... kits) {
    }
}
