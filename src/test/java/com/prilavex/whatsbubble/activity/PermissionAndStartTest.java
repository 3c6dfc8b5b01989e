/*
 * Tests the gate in front of the main screen. The splash leads to PermissionActivity until both
 * notification access and overlay permission are granted. PermissionActivity shows its switch
 * checked, and its next button, only when both grants hold.
 */
package com.prilavex.whatsbubble.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.prilavex.whatsbubble.*;
import com.prilavex.whatsbubble.notification.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionAndStartTest {

    @Test
    public void splashAsksPermissionUntilBothGranted() throws Exception {
        // Installed once; each startApp call builds fresh activities that read the same settings.
        Host.installStore();
        assertTrue(Host.startApp() instanceof PermissionActivity);
        // Notification access alone is not enough, so the splash still leads to
        // PermissionActivity.
        grantAccessOnly();
        assertTrue(Host.startApp() instanceof PermissionActivity);
        Host.grantPermissions();
        assertTrue(Host.startApp() instanceof MainActivity);
    }

    @Test
    public void switchOpensSettingsAndNextShowsOnlyWithBothGrants() {
        ActivityController<PermissionActivity> c = Robolectric.buildActivity(PermissionActivity.class).setup();
        PermissionActivity a = c.get();
        ShadowActivity s = shadowOf(a);
        View next = a.findViewById(R.id.fabRight);
        SwitchCompat sw = a.findViewById(R.id.swAsAdmin);
        assertShown(next, sw, false);
        // One click starts both settings screens, notification-listener settings first and overlay
        // permission second.
        sw.performClick();
        Intent overlay = s.getNextStartedActivity(); // latest first
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:com.prilavex.whatsbubble", overlay.getDataString());
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", s.getNextStartedActivity().getAction());

        grantAccessOnly();
        // The screen reflects the grants only after a pause and a resume, as happens when the user
        // returns from settings.
        c.pause().resume();
        assertShown(next, sw, false);

        Host.grantPermissions();
        c.pause().resume();
        assertShown(next, sw, true);
        // With both grants in place, next starts MainActivity and finishes this screen.
        next.performClick();
        assertEquals(MainActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** Notification access without overlay permission. */
    private static void grantAccessOnly() {
        // The same settings write as Host.grantPermissions, without the overlay flag.
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
    }

    private static void assertShown(View next, SwitchCompat sw, boolean granted) {
        // Hidden means GONE, not INVISIBLE, so the button takes no space in the layout.
        assertEquals(granted ? View.VISIBLE : View.GONE, next.getVisibility());
        assertEquals(granted, sw.isChecked());
    }
}
