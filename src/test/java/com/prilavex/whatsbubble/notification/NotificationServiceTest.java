/*
 * Drives NotificationService directly under Robolectric. Notifications are built with
 * NotificationCompat and handed to onNotificationPosted, and the main looper is then advanced so
 * the queued bubble work runs. Afterwards the tests read the static AppWhats maps, the window
 * manager's views and the app's sent broadcasts. The maps link a sender to its settings, a sender
 * to its BubbleLayout and a layout to its popup view, and setUp clears them together with the
 * service's static trash view and bubble position, because all of these outlive a test. Switches
 * are flipped through PreferenceHelper between steps.
 */
package com.prilavex.whatsbubble.notification;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.prilavex.whatsbubble.AppWhats;
import com.prilavex.whatsbubble.Host;
import com.prilavex.whatsbubble.R;
import com.prilavex.whatsbubble.adapter.MessageAdapter;
import com.prilavex.whatsbubble.bubbles.BubbleLayout;
import com.prilavex.whatsbubble.notification2.MessageEntry;
import com.prilavex.whatsbubble.notification2.NotificationInfo;
import com.prilavex.whatsbubble.prefs.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    /**
     * These are the source packages for posted notifications; with default settings only WA yields
     * a bubble, as the "1000" in onlyEnabledChatPackagesPass shows.
     */
    private static final String WA = "com.whatsapp", W4B = "com.whatsapp.w4b", IG = "com.instagram.android";
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationService service;
    /**
     * One counter is shared by the request codes in action() and the notification ids in sbn(),
     * and passes() reads it to make each sender title unique. It only grows, so no two actions or
     * notifications in a test share a number.
     */
    private int id;

    @Before
    public void setUp() {
        AppWhats.bubbleSettings.clear();
        AppWhats.bubbleLayouts.clear();
        AppWhats.bubbleViews.clear();
        // The service's statics outlive a test, so the trash view is dropped and the bubble start
        // point is reset.
        ReflectionHelpers.setStaticField(NotificationService.class, "trashBubble", null);
        ReflectionHelpers.setStaticField(NotificationService.class, "bubbleX", 0);
        // The tap checks depend on this start point: with a bubble at (0, 20), touch(ann, 5, 25,
        // ACTION_UP) releases exactly at its DOWN point (0 + 5, 20 + 5).
        ReflectionHelpers.setStaticField(NotificationService.class, "bubbleY", 20);
        Host.grantPermissions();
        service = Robolectric.buildService(NotificationService.class).create().get();
    }

    /**
     * Flips a boolean setting by its string-resource key, in the same store the tests expect the
     * service to read.
     */
    private void pref(int key, boolean on) {
        PreferenceHelper.getInstance().put(app.getString(key), on);
    }

    private NotificationCompat.Action action(String name, String... inputs) {
        // Each action fires a broadcast whose Intent action is the action's own name, so sent()
        // shows which one ran. The fresh request code keeps two actions of the same name distinct,
        // and FLAG_MUTABLE lets the reply text be filled into the intent when it is sent.
        NotificationCompat.Action.Builder b = new NotificationCompat.Action.Builder(0, name,
                PendingIntent.getBroadcast(app, ++id, new Intent(name), PendingIntent.FLAG_MUTABLE));
        // Each key becomes a RemoteInput; result() reads the typed text back under that key.
        for (String key : inputs) b.addRemoteInput(new android.support.v4.app.RemoteInput.Builder(key).build());
        return b.build();
    }

    /** Instagram gets the actions as Notification.Action, the others in the wearable extender. */
    private StatusBarNotification sbn(String pkg, String title, String text, NotificationCompat.Action... actions) {
        NotificationCompat.Builder b = new NotificationCompat.Builder(app, "c").setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title).setContentText(text);
        NotificationCompat.WearableExtender wear = new NotificationCompat.WearableExtender();
        for (NotificationCompat.Action a : actions) {
            if (pkg.equals(IG)) b.addAction(a); else wear.addAction(a);
        }
        // Every notification gets a fresh id from ++id, no tag, a post time of 0 and the current
        // user.
        return new StatusBarNotification(pkg, pkg, ++id, null, 0, 0, 0, b.extend(wear).build(), Process.myUserHandle(), 0);
    }

    private void post(StatusBarNotification sbn) {
        service.onNotificationPosted(sbn);
        // The service only queues its bubble work, as chatNotificationLandsInItsSendersBubble
        // shows, so 100 ms of looper time runs that work before the test looks.
        idle(100);
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs every task that falls due by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View popup(String sender) {
        // Makes two lookups: the sender title gives its BubbleLayout, and that layout gives its
        // popup view.
        return AppWhats.bubbleViews.get(AppWhats.bubbleLayouts.get(sender));
    }

    private MessageAdapter rowsOf(String sender) {
        return (MessageAdapter) ((RecyclerView) popup(sender).findViewById(R.id.rvMessages)).getAdapter();
    }

    /** The sender's stored messages, checked against the popup's rows; null without a bubble. */
    private List<String> rows(String sender) {
        if (!AppWhats.bubbleLayouts.containsKey(sender)) return null;
        List<String> texts = new ArrayList<>();
        // Titles are trimmed before they are compared. The size and the last row are also checked
        // against the popup's adapter, so the stored list and the shown list cannot drift apart.
        for (MessageEntry m : AppWhats.bubbleSettings.get(sender).getItems()) texts.add(m.getTitle().trim());
        assertEquals(rowsOf(sender).getItemCount(), texts.size());
        assertEquals(rowsOf(sender).getLastMessage().getTitle().trim(), texts.get(texts.size() - 1));
        return texts;
    }

    private List<View> windows() {
        // Returns every view added to the WindowManager; bubbles, popups and the trash view each
        // count as one.
        return ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews();
    }

    private List<Intent> sent() {
        // Returns every broadcast the app has sent, in order, including each action PendingIntent
        // that the service fired.
        return shadowOf(app).getBroadcastIntents();
    }

    private String result(int i, String key) {
        // Fails if the i-th broadcast carries no remote-input result under key.
        return RemoteInput.getResultsFromIntent(sent().get(i)).getCharSequence(key).toString();
    }

    private View send(String sender, String text) {
        ((EditText) popup(sender).findViewById(R.id.edtMessage)).setText(text);
        View button = popup(sender).findViewById(R.id.ivsend);
        button.performClick();
        // The button is returned so that a caller can check the button itself, for example the
        // animation it gets on a blank message.
        return button;
    }

    private static void touch(View bubble, float x, float y, int... actions) {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) bubble.getLayoutParams();
        // The DOWN lands 5 px inside the bubble's window origin; each further action then goes to
        // the absolute point (x, y).
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x + 5, p.y + 5, 0));
        for (int action : actions) bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void chatNotificationLandsInItsSendersBubble() {
        StatusBarNotification first = sbn(WA, "Ann", "2 messages");
        // Two textLines are given, but only the newest line, "how are you", becomes a row.
        first.getNotification().extras.putCharSequenceArray("android.textLines", new CharSequence[]{"hi", "how are you"});
        service.onNotificationPosted(first);
        // There is no window yet, because the bubble appears only after the looper runs.
        assertEquals(asList(), windows());
        idle(100);
        assertEquals(asList("how are you"), rows("Ann"));
        assertTrue(windows().containsAll(asList(AppWhats.bubbleLayouts.get("Ann"), popup("Ann"))));
        post(sbn(WA, "Ann", "bye"));
        assertEquals(asList("how are you", "bye"), rows("Ann"));
        // A second post from the same sender appends to the existing bubble instead of adding
        // another.
        assertEquals(1, AppWhats.bubbleLayouts.size());
    }

    private String passes(String... packages) {
        // Builds one digit per package, 1 when a bubble appeared. Each title is the package plus
        // the current id, such as com.whatsapp7, so every post comes from a new sender.
        StringBuilder result = new StringBuilder();
        for (String pkg : packages) {
            String title = pkg + id;
            post(sbn(pkg, title, "x"));
            result.append(rows(title) == null ? 0 : 1);
        }
        return result.toString();
    }

    @Test
    public void onlyEnabledChatPackagesPass() {
        assertEquals("1000", passes(WA, W4B, IG, "com.other"));
        pref(R.string.prefIsEnableForWhatsApp, false);
        pref(R.string.prefIsEnableForWABusiness, true);
        pref(R.string.prefIsEnableForInstagram, true);
        // Each per-app switch decides on its own, and an unknown package never passes.
        assertEquals("0110", passes(WA, W4B, IG, "com.other"));
        pref(R.string.prefIsEnableForWhatsApp, true);
        pref(R.string.prefIsEnable, false);
        // The master switch overrides the per-app switches, which are all on here.
        assertEquals("000", passes(WA, W4B, IG));
    }

    @Test
    public void summaryTitlesAndSameSecondRepeatsAreDropped() throws InterruptedException {
        // Notifications titled WhatsApp or WhatsApp Web must leave no bubble settings behind.
        post(sbn(WA, "WhatsApp", "3 new messages"));
        post(sbn(WA, "WhatsApp Web", "web is active"));
        assertTrue(AppWhats.bubbleSettings.isEmpty());
        while (System.currentTimeMillis() % 1000 > 500) Thread.sleep(10);
        StatusBarNotification hi = sbn(WA, "Ann", "hi");
        service.onNotificationPosted(hi);
        post(hi);
        post(hi);
        assertEquals(asList("hi"), rows("Ann"));
        // Sleeps until 10 ms past the next second boundary. For example, at 730 ms into a second
        // it sleeps 280 ms, so the repeat now counts as new.
        Thread.sleep(1010 - System.currentTimeMillis() % 1000);
        post(hi);
        assertEquals(asList("hi", "hi"), rows("Ann"));
    }

    @Test
    public void instagramTextsLoseTheirTwoLeadingParts() {
        pref(R.string.prefIsEnableForInstagram, true);
        // An Instagram text loses its first two colon-separated parts, so "group: ann: hi: there"
        // keeps "hi: there".
        post(sbn(IG, "Bob", "group: ann: hi: there"));
        post(sbn(IG, "Cy", "(cy): cy: hello"));
        post(sbn(IG, "Dee", "dee: ok"));
        post(sbn(WA, "Eve", "group: eve: yes"));
        StatusBarNotification lines = sbn(IG, "Fay", "group: fay: a");
        lines.getNotification().extras.putCharSequenceArray("android.textLines", new CharSequence[]{"g: fay: a", "g: fay: b"});
        post(lines);
        assertEquals(asList("hi: there"), rows("Bob"));
        // Cy's text must leave no bubble, and Dee's text, which has a single leading part, is kept
        // whole.
        assertNull(rows("Cy"));
        assertEquals(asList("dee: ok"), rows("Dee"));
        // A WhatsApp text is never cut, however many colons it has.
        assertEquals(asList("group: eve: yes"), rows("Eve"));
        // With textLines only the last line counts, and it is cut the same way: "g: fay: b" gives
        // "b".
        assertEquals(asList("b"), rows("Fay"));
    }

    @Test
    public void markAsReadFiresWearableActionsAndRemoveCancelsTheSource() {
        // Posted while mark-as-read and remove are still off, so it fires nothing and stays
        // active.
        StatusBarNotification kept = sbn(WA, "Ann", "hi", action("read"));
        shadowOf(service).addActiveNotification(kept);
        post(kept);
        assertEquals(asList(), sent());
        pref(R.string.prefIsMarkAsRead, true);
        pref(R.string.prefIsRemoveNotification, true);
        StatusBarNotification read = sbn(WA, "Bob", "yo", action("read"));
        shadowOf(service).addActiveNotification(read);
        // With both switches on, Bob's wearable "read" action is sent and his notification leaves
        // the active list, while Ann's remains.
        post(read);
        assertEquals("read", sent().get(0).getAction());
        assertArrayEquals(new Object[]{kept}, service.getActiveNotifications());
    }

    @Test
    public void sendButtonRepliesThroughTheWearableActions() {
        pref(R.string.prefIsCloseOnReplay, true);
        post(sbn(WA, "Ann", "hi", action("reply", "text"), action("quick", "answer")));
        // A blank message is not sent; the button gets an animation instead, and no broadcast goes
        // out.
        assertNotNull(send("Ann", "  ").getAnimation());
        assertEquals(asList(), sent());
        send("Ann", " fine ");
        // The trimmed text "fine" fills every remote input of every wearable action: "text" on the
        // first action and "answer" on the second.
        assertEquals("fine|fine", result(0, "text") + "|" + result(1, "answer"));
        // The reply adds a second row that is not marked cleared, the input is emptied, and
        // close-on-reply hides the popup.
        assertEquals(2, rowsOf("Ann").getItemCount());
        assertFalse(rowsOf("Ann").getLastMessage().isCleared());
        assertEquals("", ((EditText) popup("Ann").findViewById(R.id.edtMessage)).getText().toString());
        assertEquals(View.GONE, popup("Ann").getVisibility());
    }

    @Test
    public void instagramRepliesThroughItsNotificationActions() {
        pref(R.string.prefIsEnableForInstagram, true);
        post(sbn(IG, "Bob", "g: bob: hi", action("reply", "text"), action("quick", "answer")));
        send("Bob", "sure");
        // Instagram's actions sit on the notification itself and are filled in the same way.
        assertEquals("sure|sure", result(0, "text") + "|" + result(1, "answer"));
        assertEquals(2, rowsOf("Bob").getItemCount());
        // Close-on-reply is off by default, so the popup stays open.
        assertEquals(View.VISIBLE, popup("Bob").getVisibility());
    }

    @Test
    public void replyWithoutReplyActionsOnlyWarns() {
        post(sbn(WA, "Ann", "hi"));
        send("Ann", "fine");
        // Without reply actions, each send shows one toast and adds no row, for WhatsApp and
        // Instagram alike.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, rowsOf("Ann").getItemCount());
        pref(R.string.prefIsEnableForInstagram, true);
        post(sbn(IG, "Bob", "g: bob: hi"));
        send("Bob", "fine");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, rowsOf("Bob").getItemCount());
    }

    @Test
    public void sendButtonWithoutNotificationDeletesTheTryBubble() {
        MessageEntry entry = new MessageEntry();
        entry.setTitle("Hello");
        entry.setPackageName("Demo Sender");
        NotificationInfo info = new NotificationInfo();
        info.getItems().add(entry);
        // The message is added directly with no source notification, as for the demo bubble. The
        // three windows are its bubble, its popup and the trash view.
        service.addMessageToBubble(info, entry);
        assertEquals(3, windows().size());
        send("Demo Sender", "x");
        // Sending from a bubble with no notification behind it removes every window and clears the
        // maps instead of replying.
        assertEquals(asList(), windows());
        assertTrue(AppWhats.bubbleSettings.isEmpty() && AppWhats.bubbleViews.isEmpty());
    }

    @Test
    public void bubblesToggleTheirPopupAndLeaveOverTheTrash() {
        post(sbn(WA, "Ann", "hi"));
        post(sbn(WA, "Bob", "yo"));
        BubbleLayout ann = AppWhats.bubbleLayouts.get("Ann");
        View annPopup = popup("Ann"), bobPopup = popup("Bob");
        assertTrue(windows().containsAll(asList(ann, AppWhats.bubbleLayouts.get("Bob"), annPopup, bobPopup)));
        // A tap opens only the tapped bubble's popup, and a second tap closes it again.
        touch(ann, 5, 25, MotionEvent.ACTION_UP);
        assertEquals(asList(View.VISIBLE, View.GONE), asList(annPopup.getVisibility(), bobPopup.getVisibility()));
        touch(ann, 5, 25, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, annPopup.getVisibility());

        View trash = null;
        // The trash is the one window that is neither a bubble nor a popup.
        for (View v : windows()) if (!(v instanceof BubbleLayout) && !AppWhats.bubbleViews.containsValue(v)) trash = v;
        float x = app.getResources().getDisplayMetrics().widthPixels / 2f;
        // The drop point is centred across the screen, one and a half trash heights above the
        // bottom edge; a 100 px trash puts it 150 px up.
        float y = app.getResources().getDisplayMetrics().heightPixels - 1.5f * trash.getMeasuredHeight();
        touch(ann, x, y, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        // Dropping on the trash removes the bubble, its popup and all three map entries, and it
        // vibrates while prefIsVibrateonRemove is on.
        assertFalse(windows().contains(ann) || windows().contains(annPopup));
        assertFalse(AppWhats.bubbleLayouts.containsKey("Ann") || AppWhats.bubbleSettings.containsKey("Ann") || AppWhats.bubbleViews.containsKey(ann));
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());

        idle(200);
        pref(R.string.prefIsVibrateonRemove, false);
        touch(AppWhats.bubbleLayouts.get("Bob"), x, y, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        // Once the last bubble is gone the trash window goes too, and a later post must build a
        // bubble again.
        assertEquals(asList(), windows());
        assertFalse(shadowOf(vibrator).isVibrating());
        post(sbn(WA, "Cy", "back"));
        assertTrue(windows().contains(AppWhats.bubbleLayouts.get("Cy")));
    }
}
