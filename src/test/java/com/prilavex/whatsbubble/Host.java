/*
 * Static helpers that prepare the Robolectric environment before the app runs: a bindable billing
 * service, the two user grants, and a launch that follows the splash screen to the activity it
 * starts. installStore should come before startApp, and so should grantPermissions when the grants
 * are wanted.
 */
package com.prilavex.whatsbubble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.InAppBillingService;
import com.prilavex.whatsbubble.activity.SplashActivity;
import com.prilavex.whatsbubble.notification.NotificationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/**
 * The host's part, as a phone does it: the store's billing service, the user's grants in system
 * settings, and starting the app from its launcher screen.
 */
public final class Host {

    public static InAppBillingService installStore() {
        InAppBillingService store = new InAppBillingService();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Robolectric answers bindService for exactly this intent, matching both action and
        // package, with the given service object, so a bind from the app reaches store.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", InAppBillingService.class.getName()), store);
        return store;
    }

    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // The secure setting lists enabled listeners as flattened component names, so writing this
        // service's name makes it count as having notification access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        // Makes Settings.canDrawOverlays report true.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * Launches SplashActivity, lets its timer run, and launches the screen it asks for.
     */
    public static Activity startApp() throws ClassNotFoundException {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper by two seconds lets the splash timer fire. If the splash
        // waited longer, next would be null and the following line would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class named in the intent is loaded and checked to be an Activity, so the same path
        // works for any screen the splash chooses.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed on, so the new screen sees the extras the splash put in it.
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        // Runs the work the new screen posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
