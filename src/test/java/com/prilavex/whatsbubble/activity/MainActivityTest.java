/*
 * Robolectric tests of the main screen: the title and drawer rows, the action behind each drawer
 * entry, the back arrow from inner screens, and the rating prompt on back. launch, idle and
 * clickMenu are public so other tests can reuse them. All of them advance the main looper so that
 * posted work finishes before anything is checked.
 */
package com.prilavex.whatsbubble.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.*;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.*;

import com.prilavex.whatsbubble.*;
import com.prilavex.whatsbubble.donate.DonateFragment;
import com.prilavex.whatsbubble.feedback.FeedbackFragment;
import com.prilavex.whatsbubble.prefs.PreferenceHelper;
import com.prilavex.whatsbubble.settings.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    public static MainActivity launch() {
        Host.installStore();
        // setup() takes the activity through create, start and resume and makes it visible;
        // idle(0) then runs the tasks already due.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return a;
    }

    public static void idle(int seconds) {
        // idleFor moves the fake clock forward and runs every task due by then; with 0, only tasks
        // already due run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static void clickMenu(MainActivity a, String title) {
        RecyclerView menu = a.findViewById(R.id.main_activity_rv_menu);
        // One second of looper time lets delayed work finish before the rows are read.
        idle(1);
        // Starts at 1 because row 0 is the header, which has no title view.
        for (int i = 1; i < menu.getChildCount(); i++) {
            if (text(menu.getChildAt(i), R.id.row_menu_item_tvDrawerItemName).equals(title)) {
                menu.getChildAt(i).performClick();
                idle(0);
                return;
            }
        }
        // Reached only when no row carries the title.
        fail("no menu row " + title);
    }

    private static Intent next(MainActivity a) {
        // Robolectric hands started intents back newest first and removes each one it returns; it
        // gives null when none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void showsTitleAndDrawerMenuAndCountsLaunches() {
        MainActivity a = launch();
        assertEquals("Whats Bubble", text(a.getWindow().getDecorView(), R.id.main_activity_tv_actionbar_title));
        assertEquals("", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle().toString()); // title shown once
        RecyclerView menu = a.findViewById(R.id.main_activity_rv_menu);
        // Titles come from the array resource while icons are listed here, and both must stay in
        // the same order.
        String[] titles = a.getResources().getStringArray(R.array.array_menus);
        int[] icons = {R.drawable.ic_donation, R.drawable.ic_developer_support, R.drawable.ic_more_app,
                R.drawable.ic_feedback, R.drawable.ic_contact_us, R.drawable.ic_share};
        assertNull(menu.getChildAt(0).findViewById(R.id.row_menu_item_tvDrawerItemName));
        for (int i = 0; i < 6; i++) {
            View row = menu.getChildAt(i + 1);
            assertEquals(titles[i], text(row, R.id.row_menu_item_tvDrawerItemName));
            ImageView icon = row.findViewById(R.id.row_menu_item_ivDrawerItem);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            // Only the second and third entries show the tvAds badge.
            assertEquals(i == 1 || i == 2, row.findViewById(R.id.tvAds).getVisibility() == View.VISIBLE);
        }
        // Each launch adds one to prefKeyRate: the first launch stores 1 and the second 2, because
        // preferences persist between launches within a test.
        assertEquals(1, PreferenceHelper.getInstance().get("prefKeyRate", 0));
        launch();
        assertEquals(2, PreferenceHelper.getInstance().get("prefKeyRate", 0));
    }

    @Test
    public void drawerEntriesOpenTheirTargets() {
        MainActivity a = launch();
        clickMenu(a, "More apps");
        // The "More apps" entry is expected to start a view intent for the store page.
        Intent more = next(a);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Prilavex", more.getDataString());

        clickMenu(a, "Contact us"); // no mail app: chooser
        // The chooser wraps the send intent in EXTRA_INTENT, so the inner intent is the one
        // checked.
        Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"support@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

        clickMenu(a, "Share");
        Intent share = next(a).getParcelableExtra(Intent.EXTRA_INTENT); // in a chooser
        assertEquals("https://play.google.com/store/apps/details?id=com.prilavex.whatsbubble", share.getStringExtra(Intent.EXTRA_TEXT));

        clickMenu(a, "Support developer"); // the ad never fills
        // No activity starts, and HomeFragment still fills the container.
        assertNull(next(a));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container_main) instanceof HomeFragment);

        // Feedback is left through the toolbar arrow and Donate through the back key, so both ways
        // back are covered.
        assertOpensWithBackArrow(a, "Feedback", FeedbackFragment.class, true);
        assertOpensWithBackArrow(a, "Donate", DonateFragment.class, false);
    }

    private static void assertOpensWithBackArrow(MainActivity a, String title, Class<?> screen, boolean byArrow) {
        clickMenu(a, title);
        assertTrue(screen.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.container_main)));
        // drawerToggle is private and is read by reflection, so renaming that field breaks this
        // test only at run time.
        ActionBarDrawerToggle toggle = ReflectionHelpers.getField(a, "drawerToggle");
        assertFalse(toggle.isDrawerIndicatorEnabled());
        // On an inner screen the drawer icon gives way to the up arrow: the indicator is off and
        // home-as-up is on.
        assertTrue((a.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        if (byArrow) {
            ((View) ReflectionHelpers.getField(a.findViewById(R.id.toolbar), "mNavButtonView")).performClick();
        } else {
            a.onBackPressed();
        }
        idle(0);
        // Going back from an inner screen brings back the fragment tagged "HomeFragment" and the
        // drawer icon, and does not finish the activity.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("HomeFragment").isVisible());
        assertTrue(toggle.isDrawerIndicatorEnabled());
        assertFalse(a.isFinishing());
    }

    private static MainActivity backOnLaunch(int count) {
        // Stores count - 1 so that the increment made by launch brings the counter to count; for
        // example, 4 stores 3 and the launch makes it 4.
        PreferenceHelper.getInstance().put("prefKeyRate", count - 1);
        // Clears dialogs from the previous round so getLatestDialog sees only this launch's
        // dialog.
        ShadowDialog.reset();
        MainActivity a = launch();
        a.onBackPressed();
        return a;
    }

    @Test
    public void backAsksRatingEveryThirdLaunchUntilRated() {
        // 4 is not a multiple of three, so back finishes at once with no prompt.
        MainActivity a = backOnLaunch(4);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(a.isFinishing());

        // At 3 the prompt shows and keeps the activity open; "No" finishes it without marking the
        // app as rated.
        a = backOnLaunch(3);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing() && !a.isFinishing());
        rate.findViewById(R.id.dialog_warning_tvNo).performClick();
        assertTrue(a.isFinishing());
        assertFalse(PreferenceHelper.getInstance().get("prefKeyIsRated", false));

        // At 6, "Yes" opens the market page, stores prefKeyIsRated and finishes.
        a = backOnLaunch(6);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_warning_tvYes).performClick();
        assertEquals("market://details?id=com.prilavex.whatsbubble", next(a).getDataString());
        assertTrue(PreferenceHelper.getInstance().get("prefKeyIsRated", false));
        assertTrue(a.isFinishing());

        // 9 is a multiple of three, but the app is now rated, so no prompt appears.
        a = backOnLaunch(9);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(a.isFinishing());
    }
}
