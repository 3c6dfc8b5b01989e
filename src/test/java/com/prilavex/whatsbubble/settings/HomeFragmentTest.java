/*
 * Checks the home screen's switches in MainActivity. Ten checkboxes are walked through parallel
 * arrays of view id, preference key and unset default; each must store exactly what it shows and
 * keep it across a relaunch. The overlay and listener switches may store true only once their
 * permission is granted. The settings row opens SettingsFragment, and the try row builds a single
 * demo bubble that AppWhats.onTerminate clears. Helpers advance the main looper around each click,
 * so the work a click posts has run before the test reads the box and the stored value.
 */
package com.prilavex.whatsbubble.settings;

import static com.prilavex.whatsbubble.activity.MainActivityTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;

import com.prilavex.whatsbubble.*;
import com.prilavex.whatsbubble.activity.MainActivity;
import com.prilavex.whatsbubble.notification.NotificationService;
import com.prilavex.whatsbubble.prefs.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Index i of BOXES, KEYS and DEFAULTS describes one switch, so the three arrays must keep the
     * same order and length.
     */
    private static final int[] BOXES = {R.id.fragment_home_ch_enable, R.id.fragment_home_ch_notification_remove,
            R.id.fragment_home_ch_vibrate, R.id.fragment_home_ch_show_popup_auto, R.id.fragment_home_ch_show_onlockscreen,
            R.id.fragment_home_ch_close_onreplay, R.id.fragment_home_ch_mark_as_read, R.id.fragment_home_ch_for_whatsapp,
            R.id.fragment_home_ch_for_whatsapp_business, R.id.fragment_home_ch_for_instagram};
    private static final String[] KEYS = {"prefIsEnable", "prefIsRemoveNotification", "prefIsVibrateonRemove",
            "prefIsShowPopupAuto", "prefIsShowOnLock", "prefIsCloseOnReplay", "prefIsMarkAsRead",
            "prefIsEnableForWhatsApp", "prefIsEnableForWABusiness", "prefIsEnableForInstagram"};
    /**
     * Each key is read with this value when nothing is stored. The relaunch expects every box to
     * show the opposite of its default after one toggle.
     */
    private static final boolean[] DEFAULTS = {true, true, true, true, true, false, false, true, false, false};

    private static ActivityController<MainActivity> launch() {
        Host.installStore();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the tasks already due on the main looper, so the work posted during setup has run
        // before any view is looked up.
        idle(0);
        return c;
    }

    private static boolean click(Activity a, int id) {
        // Advances 1 ms before the click and runs what the click posted afterwards. It returns the
        // checked state, or false for a view that is not a checkbox.
        idle(1);
        View v = a.findViewById(id);
        v.performClick();
        idle(0);
        return v instanceof CheckBox && ((CheckBox) v).isChecked();
    }

    private static boolean pref(String key, boolean def) {
        return PreferenceHelper.getInstance().get(key, def);
    }

    @Test
    public void boxesStoreWhatTheyShowAndSettingsRowOpensAppearance() {
        Host.grantPermissions();
        MainActivity a = launch().get();
        for (int i = 0; i < BOXES.length; i++) {
            // After one click, each box must show the same value the preference now holds when
            // read with that key's default.
            assertEquals(KEYS[i], click(a, BOXES[i]), pref(KEYS[i], DEFAULTS[i]));
        }
        a = launch().get();
        for (int i = 0; i < BOXES.length; i++) {
            assertEquals(KEYS[i], !DEFAULTS[i], ((CheckBox) a.findViewById(BOXES[i])).isChecked());
        }
        click(a, R.id.fragment_home_ch_vibrate);
        CheckBox popup = a.findViewById(R.id.fragment_home_ch_show_popup_auto);
        popup.performClick(); // within a second of the last toggle
        // This click skips the helper's idling, and the stored value must still match the box.
        assertEquals(popup.isChecked(), pref("prefIsShowPopupAuto", true));
        click(a, R.id.fragment_home_ll_settings); // the interstitial never loads
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container_main) instanceof SettingsFragment);
    }

    @Test
    public void permissionSwitchesStoreOnlyOnceGranted() {
        ActivityController<MainActivity> c = launch();
        MainActivity a = c.get();
        // Without the overlay permission, the enable box cannot stay checked.
        assertFalse(click(a, R.id.fragment_home_ch_enable));
        // The key is read with default true, so false here proves a false value was written rather
        // than left unset.
        assertFalse(pref("prefIsEnable", true));
        for (boolean granted : new boolean[]{false, true}) {
            assertTrue(click(a, R.id.fragment_home_ch_enable));
            IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
            // Only the low 16 bits hold the fragment's request code; the support library's
            // fragment forwarding puts the fragment's index in the upper bits.
            assertEquals(66, ask.requestCode & 0xffff);
            assertFalse(pref("prefIsEnable", true));
            ShadowSettings.setCanDrawOverlays(granted);
            // A denial leaves the box unchecked with false stored. A grant checks the box and
            // stores true, and either happens only once the permission result arrives.
            shadowOf(a).receiveResult(ask.intent, granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            assertEquals(granted, ((CheckBox) a.findViewById(R.id.fragment_home_ch_enable)).isChecked());
            assertEquals(granted, pref("prefIsEnable", false));
        }

        CheckBox remove = a.findViewById(R.id.fragment_home_ch_notification_remove);
        assertFalse(remove.isChecked()); // no listener access
        for (boolean granted : new boolean[]{false, true}) {
            assertTrue(click(a, R.id.fragment_home_ch_notification_remove));
            assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(a).getNextStartedActivity().getAction());
            assertFalse(pref("prefIsRemoveNotification", false));
            if (granted) Host.grantPermissions();
            // Pause and resume stand for returning from the listener settings screen; only then is
            // access checked again.
            c.pause().resume();
            assertEquals(granted, remove.isChecked());
            assertEquals(granted, pref("prefIsRemoveNotification", false));
        }
    }

    @Test
    public void tryShowsDemoBubbleAndTerminateClearsBubbles() {
        // Static bubble state from earlier tests is cleared, so the size check below counts only
        // this test's bubble.
        ReflectionHelpers.setStaticField(NotificationService.class, "trashBubble", null);
        AppWhats.bubbleLayouts.clear();
        AppWhats.bubbleViews.clear();
        Host.grantPermissions();
        MainActivity a = launch().get();
        for (int i = 1; i <= 2; i++) { // the second adds to the same bubble
            click(a, R.id.fragment_home_ll_try);
            assertEquals(1, AppWhats.bubbleLayouts.size());
            assertNotNull(AppWhats.bubbleViews.get(AppWhats.bubbleLayouts.get("Demo Sender")));
        }
        AppWhats.getInstance().onTerminate();
        assertTrue(AppWhats.bubbleLayouts.isEmpty() && AppWhats.bubbleViews.isEmpty() && AppWhats.bubbleSettings.isEmpty());
    }
}
