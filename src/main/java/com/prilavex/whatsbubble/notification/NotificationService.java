/*
 * Turns chat notifications from the apps named by the whatsapp, whatsappbusiness and instagram
 * string resources into floating bubbles, each with a popup list of messages and a reply box. Each
 * app is gated by preferences. A posted notification goes through onNotificationPosted and
 * handleNotification, which parses it, drops repeats and stores it in AppWhats.bubbleSettings
 * keyed by the notification title. A runnable then runs addMessageToBubble on the main looper; it
 * either appends the message to an existing popup or calls createBubbleView, and showBubble places
 * the new bubble once the shared trash is ready. State is shared through the AppWhats maps (title
 * to bubble, bubble to popup, title to NotificationInfo), the static bubbleX and bubbleY, and
 * trashBubble. Every path that removes a bubble must clear all three maps and destroy the trash
 * when the last bubble goes.
 */
package com.prilavex.whatsbubble.notification;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.prilavex.whatsbubble.AppWhats;
import com.prilavex.whatsbubble.R;
import com.prilavex.whatsbubble.adapter.MessageAdapter;
import com.prilavex.whatsbubble.bubbles.BubbleLayout;
import com.prilavex.whatsbubble.bubbles.BubblePositionListener;
import com.prilavex.whatsbubble.bubbles.BubbleTrash;
import com.prilavex.whatsbubble.bubbles.OnBubbleCoordinateChangeListener;
import com.prilavex.whatsbubble.bubbles.OnTrashReadyListener;
import com.prilavex.whatsbubble.notification2.MessageEntry;
import com.prilavex.whatsbubble.notification2.NotificationInfo;
import com.prilavex.whatsbubble.prefs.PreferenceHelper;
import com.prilavex.whatsbubble.util.DateUtil;
import com.prilavex.whatsbubble.util.UiHelper;
import com.prilavex.whatsbubble.widget.CircularTextView;
import com.prilavex.whatsbubble.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationService extends NotificationListenerService {

    /**
     * Last known bubble coordinates, shared by all bubbles. They start at (0, 20) and are
     * overwritten by each bubble's coordinate listener while it moves. New bubbles and popups are
     * placed from these values, so a new bubble appears where the last one was left.
     */
    private static int bubbleY = 20;
    private static int bubbleX = 0;
    /**
     * Shared by all bubbles. It is built on the first bubble, and cleared after destroy() so that
     * the next bubble builds a new one.
     */
    private static BubbleTrash trashBubble;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the extra under the given key as a string, or "" when extras is null or the key is
     * missing. In both cases the NullPointerException from toString() is swallowed by the catch.
     */
    private static String getExtraText(Bundle extras, String txtInStringFormat) {
        try {
            return extras.get(txtInStringFormat).toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Inflates an animator resource through the application context and starts it on the view. The
     * resource's root must be a set, or the cast throws.
     */
    private void playAnimator(int animationId, View targetView) {
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(AppWhats.getInstance(), animationId);
        animatorSet.setTarget(targetView);
        animatorSet.start();
    }

    /**
     * Fires the PendingIntent of every wearable action on the notification with an empty Intent.
     * It does not pick out a single action, and any action whose intent was cancelled is skipped
     * silently.
     */
    private void markAsRead(Notification notification) {
        NotificationCompat.WearableExtender wearableExtend = new NotificationCompat.WearableExtender(notification);
        if (wearableExtend.getActions().size() > 0) {
            for (NotificationCompat.Action action2 : wearableExtend.getActions()) {
                try {
                    action2.actionIntent.send(AppWhats.getInstance(), 0, new Intent());
                } catch (PendingIntent.CanceledException e) {
                }
            }
        }
    }

    /**
     * Cancels the source notification only when the remove-notification preference is on and the
     * same per-app gate used in onNotificationPosted passes.
     */
    private void removeNotification(final StatusBarNotification sbn) {
        if (PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefIsRemoveNotification), false)) {
            // Because && binds tighter than ||, this is three alternatives. Each needs the master
            // enable flag, a package match and that app's own flag; the own flag defaults to true
            // for the whatsapp package and false for the other two.
            if (PreferenceHelper.getInstance().get(getString(R.string.prefIsEnable), true) &&
                    sbn.getPackageName().equalsIgnoreCase(AppWhats.getInstance().getString(R.string.whatsapp)) &&
                    PreferenceHelper.getInstance().get(getString(R.string.prefIsEnableForWhatsApp), true) ||
                    PreferenceHelper.getInstance().get(getString(R.string.prefIsEnable), true) &&
                            sbn.getPackageName().equalsIgnoreCase(AppWhats.getInstance().getString(R.string.whatsappbusiness)) &&
                            PreferenceHelper.getInstance().get(getString(R.string.prefIsEnableForWABusiness), false) ||
                    PreferenceHelper.getInstance().get(getString(R.string.prefIsEnable), true) &&
                            sbn.getPackageName().equalsIgnoreCase(AppWhats.getInstance().getString(R.string.instagram)) &&
                            PreferenceHelper.getInstance().get(getString(R.string.prefIsEnableForInstagram), false)) {
                // Before API 21 there is no notification key, so the old package/tag/id overload
                // is used.
                if (Build.VERSION.SDK_INT < 21) {
                    cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                } else {
                    cancelNotification(sbn.getKey());
                }
            }
        }
    }

    /**
     * Parses one posted notification into a MessageEntry and records it under the notification
     * title. It then schedules the UI update on the main thread and may cancel the original
     * notification. Later UI calls depend on it: the NotificationInfo stored here is what
     * addMessageToBubble, createBubbleView and the send button read back by title.
     */
    private void handleNotification(final StatusBarNotification sbn, final String packageName) {
        String msgtext = getExtraText(sbn.getNotification().extras, getString(R.string.msgtext));
        String msgtitle = getExtraText(sbn.getNotification().extras, getString(R.string.msgtitle));
        // Notifications with exactly one of these two titles, ignoring case, are dropped entirely.
        // They are never stored, marked read or cancelled.
        if (!msgtitle.equalsIgnoreCase("WhatsApp") && !msgtitle.equalsIgnoreCase("WhatsApp Web")) {
            CharSequence msgtextline[] = sbn.getNotification().extras.getCharSequenceArray(getString(R.string.msgtextline));
            // Takes the last entry of the text-lines array when present. For a notification
            // listing several lines, this is the newest one.
            String _msgtextline = (msgtextline != null && msgtextline.length > 0) ? String.valueOf(msgtextline[msgtextline.length - 1]) : "";

            try {
                // Instagram texts carry two leading colon-separated parts before the message itself
                if (sbn.getPackageName().equalsIgnoreCase(AppWhats.getInstance().getString(R.string.instagram)) && msgtext.contains(":")) {
                    // Example: "(ann): ann: hi" splits into ["(ann)", " ann", " hi"]. Text without
                    // a colon is only handled by the outer condition, and text with fewer than
                    // three parts is left unchanged.
                    String[] nameMessage = msgtext.split(":");

                    if (nameMessage.length >= 3) {
                        nameMessage[0] = nameMessage[0].replaceAll("[()]", "").trim();

                        nameMessage[1] = nameMessage[1].replaceAll("[()]", "").trim();

                        // When the first two parts match after stripping parentheses and spaces,
                        // as in the example, the whole notification is ignored and nothing below
                        // runs.
                        if (nameMessage[0].equalsIgnoreCase(nameMessage[1])) {
                            return;
                        } else {
                            List<String> words = new ArrayList<>();
                            words.addAll(Arrays.asList(nameMessage));

                            // Removing index 0 twice drops the first two parts. The rest is
                            // rejoined with ":" so colons inside the message survive: "a: b: see:
                            // you" becomes " see: you".
                            words.remove(0);
                            words.remove(0);

                            String justMessage = TextUtils.join(":", words);

                            msgtext = justMessage;
                        }
                    }

                    // The same two-part strip is applied to the last text line, but without the
                    // equality check. An empty line splits into one part and stays empty.
                    String[] nameMsgLine = _msgtextline.split(":");

                    if (nameMsgLine.length >= 3) {
                        List<String> words = new ArrayList<>();
                        words.addAll(Arrays.asList(nameMsgLine));

                        words.remove(0);

                        words.remove(0);

                        String justMessage = TextUtils.join(":", words);

                        _msgtextline = justMessage;
                    }

                }
            } catch (Exception exception) {

            }


            // A non-empty last line replaces the message text, so the line-based value wins over
            // the plain text extra.
            if (!TextUtils.isEmpty(_msgtextline)) {
                msgtext = _msgtextline;
            }

            final Notification notification = sbn.getNotification();

            // Bubble and popup windows are added through the WindowManager, so the work is posted
            // to the main looper rather than run on this callback.
            Handler handler = new Handler(Looper.getMainLooper());

            // Field use here: title holds the message body, text the current time, subText the
            // time with seconds, and the packageName setter receives the notification title. The
            // title is later the map key and the bubble letter.
            MessageEntry newMessage = new MessageEntry();
            newMessage.setCleared(true);
            newMessage.setTitle(msgtext);
            newMessage.setText(DateUtil.getCurrentTime());
            newMessage.setSubText(DateUtil.getCurrentTimeWithSeconds());
            newMessage.setPackageName(msgtitle);

            // Runs before the bubble is touched, and also for repeated messages that are dropped a
            // few lines down.
            if (PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefIsMarkAsRead), false)) {
                markAsRead(notification);
            }

            final Runnable r;

            // An entry already exists for this title, so the message joins that conversation and
            // no new NotificationInfo is built.
            if (AppWhats.bubbleSettings.containsKey(msgtitle)) {
                // Repeat check: if the last stored item has the same seconds-resolution time and
                // the same body, ignoring case, the notification is ignored. It also returns
                // before removeNotification, so such a repeat is not cancelled.
                if (AppWhats.bubbleSettings.get(msgtitle).getItems().size() > 0 && AppWhats.bubbleSettings.get(msgtitle).getItems().get(AppWhats.bubbleSettings.get(msgtitle).getItems().size() - 1).getSubText().equalsIgnoreCase(newMessage.getSubText()) && AppWhats.bubbleSettings.get(msgtitle).getItems().get(AppWhats.bubbleSettings.get(msgtitle).getItems().size() - 1).getTitle().equalsIgnoreCase(newMessage.getTitle())) {
                    return;
                }

                Log.e("New", newMessage.getTitle());

                // The newest notification replaces the stored one, so replies are sent through the
                // latest notification's actions.
                AppWhats.bubbleSettings.get(msgtitle).getItems().add(newMessage);
                AppWhats.bubbleSettings.get(msgtitle).setNotification(notification);
                try {
                    // Prefers the legacy largeIcon field. From API 23 it falls back to the
                    // large-icon extra, and an existing bitmap is kept when neither is present.
                    if (notification.largeIcon != null) {
                        AppWhats.bubbleSettings.get(msgtitle).setBitmap(notification.largeIcon);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Bitmap largeIconBitmap = (Bitmap) notification.extras.get(NotificationCompat.EXTRA_LARGE_ICON);
                            if (largeIconBitmap != null) {
                                AppWhats.bubbleSettings.get(msgtitle).setBitmap(largeIconBitmap);
                            }
                        }
                    }
                } catch (Exception e) {

                }
                r = new Runnable() {
                    @Override
                    public void run() {
                        addMessageToBubble(AppWhats.bubbleSettings.get(msgtitle), newMessage);
                    }
                };
            } else {
                // First message for this title. Nothing is put in bubbleSettings here; showBubble
                // registers the entry once the bubble is on screen.
                final NotificationInfo notificationInfo = new NotificationInfo();
                try {
                    if (notification.largeIcon != null) {
                        notificationInfo.setBitmap(notification.largeIcon);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Bitmap largeIconBitmap = (Bitmap) notification.extras.get(NotificationCompat.EXTRA_LARGE_ICON);
                            if (largeIconBitmap != null) {
                                notificationInfo.setBitmap(largeIconBitmap);
                            }
                        }
                    }
                } catch (Exception e) {

                }
                notificationInfo.setNotification(notification);
                // Stores the posting package name, which the send button compares with the
                // instagram resource to choose a reply path.
                notificationInfo.setText(packageName);
                notificationInfo.getItems().add(newMessage);
                r = new Runnable() {
                    @Override
                    public void run() {
                        addMessageToBubble(notificationInfo, newMessage);
                    }
                };
            }

            // Posts the runnable to run about 100 ms later. The cancel below runs right away,
            // before the bubble is updated.
            handler.postDelayed(r, 100);

            removeNotification(sbn);
        }
    }

    /**
     * Places a new bubble and its popup on screen and registers them in the AppWhats maps. Other
     * open popups are hidden first so only the new one can be visible.
     */
    private void showBubble(final BubbleLayout bubble, WindowManager.LayoutParams layoutParams, final View popupView, final NotificationInfo notificationInfo) {
        try {
            // Hides every popup currently shown so opening a new bubble never leaves two popups
            // visible.
            for (BubbleLayout _bubble : AppWhats.getInstance().getBubbleViews().keySet()) {
                View viewForBubble = AppWhats.getInstance().getBubbleViews().get(_bubble);
                if (viewForBubble.getVisibility() == View.VISIBLE) {
                    viewForBubble.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Once any bubble exists, the new one is shifted down by the _53sdp dimension from the
        // stored y, so it does not land exactly on the previous bubble. The size is read before
        // the put below, so the first bubble uses bubbleY as is.
        trashBubble.addBubble(bubble, bubbleX, AppWhats.bubbleLayouts.size() > 0 ? bubbleY + AppWhats.getInstance().getResources().getDimensionPixelSize(R.dimen._53sdp) : bubbleY);

        // If the bubble sits in the right half, the popup opens to its left, shifted by the popup
        // width (63% of screen width) plus _3sdp. Otherwise it opens _53sdp to the right. Example:
        // width 1080, bubbleX 900 > 540, so popupX = 900 - (680 + _3sdp).
        int popupX = bubbleX > AppWhats.getInstance().getScreenWidth() / 2 ? bubbleX - ((int) (AppWhats.getInstance().getScreenWidth() * 0.63) + AppWhats.getInstance().getResources().getDimensionPixelSize(R.dimen._3sdp)) : bubbleX + AppWhats.getInstance().getResources().getDimensionPixelSize(R.dimen._53sdp);
        int popupY = bubbleY;

        layoutParams.x = popupX;
        layoutParams.y = AppWhats.bubbleLayouts.size() > 0 ? popupY + AppWhats.getInstance().getResources().getDimensionPixelSize(R.dimen._53sdp) : popupY;


        AppWhats.getInstance().getWindowManager().addView(popupView, layoutParams);


        // Registration happens after addView. The title of the newest item is the key used by
        // addMessageToBubble to find this bubble and by the remove paths to clear it.
        AppWhats.getInstance().getBubbleLayouts().put(notificationInfo.getItems().get(notificationInfo.getItems().size() - 1).getPackageName(), bubble);
        AppWhats.getInstance().getBubbleViews().put(bubble, popupView);
        AppWhats.getInstance().getBubbleSettings().put(notificationInfo.getItems().get(notificationInfo.getItems().size() - 1).getPackageName(), notificationInfo);

        playAnimator(R.animator.bubble_trash_shown_animator, popupView);
    }

    /**
     * Builds the bubble view, its popup window and all listeners for one conversation. It then
     * either creates the shared trash and shows the bubble when the trash is ready, or shows it at
     * once if the trash is already visible.
     */
    private void createBubbleView(final NotificationInfo notificationInfo) {
        // The title of the first item is captured once. Every listener below uses it as the map
        // key, so it must match the key showBubble registers.
        final String packageName = notificationInfo.getItems().get(0).getPackageName();

        final BubbleLayout bubbleView = (BubbleLayout) LayoutInflater.from(AppWhats.getInstance()).inflate(R.layout.bubble_layout, null);

        CircularTextView postfixTextView = bubbleView.findViewById(R.id.tv_userlater);

        postfixTextView.setTextColor(PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefBubbleTextColor), ContextCompat.getColor(AppWhats.getInstance(), R.color.colorWhite)));

        postfixTextView.setSolidColor(PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefBubbleBgColor), ContextCompat.getColor(AppWhats.getInstance(), R.color.colorPrimary)));

        postfixTextView.setStrokeWidth((int) AppWhats.getInstance().getResources().getDimension(R.dimen._2sdp));

        postfixTextView.setStrokeColor(ContextCompat.getColor(AppWhats.getInstance(), R.color.colorWhite));

        RoundedImageView bubbleImage = (RoundedImageView) bubbleView.findViewById(R.id.iv_avatar);

        // Shows the large-icon bitmap when there is one. Otherwise it shows the first letter of
        // the title; with neither, both views keep their layout defaults.
        if (notificationInfo.getBitmap() != null) {
            bubbleImage.setImageBitmap(notificationInfo.getBitmap());
            bubbleImage.setVisibility(View.VISIBLE);
            postfixTextView.setVisibility(View.INVISIBLE);
        } else if (!TextUtils.isEmpty(packageName) && packageName.length() > 0) {
            bubbleImage.setVisibility(View.INVISIBLE);
            postfixTextView.setVisibility(View.VISIBLE);
            postfixTextView.setText(packageName.substring(0, 1));
        }



        final LayoutInflater inflater = (LayoutInflater) AppWhats.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(R.layout.message_popup, null);


        final CardView cvPopup = popupView.findViewById(R.id.cvpopup);

        cvPopup.setCardBackgroundColor(PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefPopupBgColor), ContextCompat.getColor(AppWhats.getInstance(), R.color.colorpopupbackground)));

        final EditText edtMessage = (EditText) popupView.findViewById(R.id.edtMessage);

        final ImageView ivSend = (ImageView) popupView.findViewById(R.id.ivsend);

        // With no stored notification there is nothing to reply through, so the button becomes a
        // delete button; see the else branch of its click handler.
        ivSend.setImageResource(notificationInfo.getNotification() == null ? R.drawable.ic_delete : R.drawable.ic_send);
        ivSend.setBackground(UiHelper.createColoredDrawable(AppWhats.getInstance(), R.drawable.buttong_bg, PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefSentbuttonBgColor), ContextCompat.getColor(AppWhats.getInstance(), R.color.colorPrimary))));

        final AppWhats appWhats = AppWhats.getInstance();

        final LinearLayoutManager layoutManager = new LinearLayoutManager(appWhats);

        final RecyclerView listMessages = (RecyclerView) popupView.findViewById(R.id.rvMessages);

        listMessages.setLayoutManager(layoutManager);

        final AppWhats appWhats1 = AppWhats.getInstance();

        final MessageAdapter adapter = new MessageAdapter(appWhats1);

        listMessages.setAdapter(adapter);

        // The adapter starts with only the newest message, not the full stored list.
        adapter.addMessage(notificationInfo.getItems().get(notificationInfo.getItems().size() - 1));

        final WindowManager.LayoutParams params;

        if (Build.VERSION.SDK_INT >= 26) {
            // The popup is square, with both sides 63% of the screen width in portrait or the
            // screen height otherwise. Example: 1080 px gives (int)(1080 * 0.63) = 680.
            final int width = (int) (((Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? AppWhats.getInstance().getScreenWidth() : AppWhats.getInstance().getScreenHeight()) * 0.63);
            final int height = (int) (((Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? AppWhats.getInstance().getScreenWidth() : AppWhats.getInstance().getScreenHeight()) * 0.63);
            boolean isShowOnLock = PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefIsShowOnLock), true);


            // From API 26 overlays must use TYPE_APPLICATION_OVERLAY, so the show-on-lock
            // preference does not change the window type here.
            params = new WindowManager.LayoutParams(width, height,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
        } else {
            final int width = (int) (((Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? AppWhats.getInstance().getScreenWidth() : AppWhats.getInstance().getScreenHeight()) * 0.63);
            final int height = (int) (((Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? AppWhats.getInstance().getScreenWidth() : AppWhats.getInstance().getScreenHeight()) * 0.63);
            boolean isShowOnLock = PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefIsShowOnLock), true);

            // Below API 26 the window type follows the show-on-lock preference.
            // FLAG_NOT_TOUCH_MODAL lets touches outside the popup reach windows behind it.
            params = new WindowManager.LayoutParams(width, height,
                    isShowOnLock ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT);
        }

        // Resizes the popup when the keyboard opens for the reply box.
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        // Top-left gravity makes layoutParams.x and y absolute offsets from the screen corner,
        // which the popup placement in showBubble and updatePopupPosition assumes.
        params.gravity = Gravity.TOP | Gravity.LEFT;

        // A tap reads the bubble's current window position and toggles this popup next to it.
        bubbleView.setOnBubbleClickListener(new BubbleLayout.OnBubbleClickListener() {
            @Override
            public void onBubbleClick(BubbleLayout bubble) {
                WindowManager.LayoutParams bubbleLayoutManager10 = (WindowManager.LayoutParams) bubble.getLayoutParams();
                updatePopupPosition(popupView, bubbleLayoutManager10.x, bubbleLayoutManager10.y, params);
            }
        });

        // Any position change hides every visible popup, so popups do not stay behind at the old
        // spot while a bubble is dragged.
        bubbleView.setOnBubblePositionListener(new BubblePositionListener() {
            @Override
            public void onBubblePositionChanged() {
                try {
                    for (BubbleLayout _bubble : AppWhats.getInstance().getBubbleViews().keySet()) {
                        View viewForBubble = AppWhats.getInstance().getBubbleViews().get(_bubble);
                        if (viewForBubble.getVisibility() == View.VISIBLE) {
                            viewForBubble.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Writes to the shared static coordinates, so the next bubble and its popup are placed
        // from wherever this bubble last was.
        bubbleView.setOnBubbleCordinateChangeListener(new OnBubbleCoordinateChangeListener() {
            @Override
            public void onCoordinateChanged(int x, int y) {
                bubbleX = x;
                bubbleY = y;
            }
        });

        // Called when the bubble is removed, for example by dropping it on the trash. It removes
        // the popup window and all three map entries for this title.
        bubbleView.setOnBubbleRemoveListener(new BubbleLayout.OnBubbleRemoveListener() {
            @Override
            public void onBubbleRemoved(BubbleLayout bubble) {
                try {
                    bubble.setOnBubblePositionListener(null);

                    AppWhats.getInstance().getWindowManager().removeViewImmediate(popupView);
                    AppWhats.getInstance().getBubbleViews().remove(bubble);
                    AppWhats.getInstance().getBubbleLayouts().remove(packageName);
                    AppWhats.getInstance().getBubbleSettings().remove(packageName);

                    // Only the last bubble's removal tears down the trash. Nulling it makes the
                    // next createBubbleView build a new one.
                    if (AppWhats.getInstance().getBubbleLayouts().size() == 0) {
                        trashBubble.destroy();
                        trashBubble = null;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Sends the typed reply through the stored notification's remote-input actions and echoes
        // it in the list. With no notification stored, it deletes the bubble instead.
        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed reply is captured once, because the edit box is cleared inside the
                // loops and later actions still need the text.
                final String reply = edtMessage.getText().toString().trim();
                if (TextUtils.isEmpty(edtMessage.getText().toString().trim())) {
                    view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.shake_animation));
                } else {
                    // Looks up the NotificationInfo again by title on each click, so a reply goes
                    // through the latest notification stored for that conversation.
                    if (AppWhats.bubbleSettings.get(packageName).getNotification() != null) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();

                        // Packages matching the instagram resource use the platform
                        // Notification.actions and RemoteInput; others go through the support
                        // library's wearable actions.
                        if (AppWhats.bubbleSettings.get(packageName).getText().equalsIgnoreCase(AppWhats.getInstance().getString(R.string.instagram))) {

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                                return;
                            }

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                                return;
                            }

                            // Without any actions there is nothing to reply through, so a toast is
                            // shown and nothing is echoed.
                            if (AppWhats.bubbleSettings.get(packageName).getNotification().actions == null) {
                                Toast.makeText(AppWhats.getInstance(), "Oops! something going wrong.", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            for (Notification.Action act : AppWhats.bubbleSettings.get(packageName).getNotification().actions) {
                                try {


                                    // Each remote input gets the reply under its result key. The
                                    // echo is added only on the first pass: after the box is
                                    // cleared, its length is 0, so later inputs and actions skip
                                    // to the next loop pass. If getRemoteInputs() returns null,
                                    // the loop throws and the outer catch skips that action.
                                    for (android.app.RemoteInput remoteIn : act.getRemoteInputs()) {
                                        bundle.putCharSequence(remoteIn.getResultKey(), reply);
                                        if (edtMessage.length() == 0) continue;

                                        MessageEntry currentMessage = new MessageEntry();
                                        currentMessage.setCleared(false);
                                        currentMessage.setTitle(edtMessage.getText().toString().trim());
                                        currentMessage.setText(DateUtil.getCurrentTime());
                                        currentMessage.setSubText(DateUtil.getCurrentTimeWithSeconds());

                                        adapter.addMessage(currentMessage);


                                        edtMessage.setText("");

                                        listMessages.scrollToPosition(adapter.getItemCount() - 1);

                                        popupView.setVisibility(PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefIsCloseOnReplay), false) ? View.GONE : View.VISIBLE);
                                    }

                                    // Every action is fired, whether or not the echo was shown for
                                    // it. A cancelled intent only produces a toast.
                                    RemoteInput.addResultsToIntent(act.getRemoteInputs(), intent, bundle);
                                    try {
                                        act.actionIntent.send(AppWhats.getInstance(), 0, intent);
                                    } catch (PendingIntent.CanceledException ex) {
                                        Toast.makeText(AppWhats.getInstance(), "Oops! something going wrong.", Toast.LENGTH_SHORT).show();
                                    }


                                } catch (Exception e) {

                                }
                            }
                        } else {
                            // Replies go through the wearable-extender actions of the stored
                            // notification.
                            NotificationCompat.WearableExtender wearableExtend = new NotificationCompat.WearableExtender(AppWhats.bubbleSettings.get(packageName).getNotification());
                            if (wearableExtend.getActions().size() > 0) {
                                for (NotificationCompat.Action action2 : wearableExtend.getActions()) {
                                    try {
                                        for (android.support.v4.app.RemoteInput remoteInputs2 : action2.getRemoteInputs()) {
                                            bundle.putCharSequence(remoteInputs2.getResultKey(), reply);
                                            // Same first-pass-only echo as the other path: once
                                            // the box is cleared, later remote inputs only fill
                                            // the bundle.
                                            if (edtMessage.length() == 0) continue;

                                            MessageEntry currentMessage = new MessageEntry();
                                            currentMessage.setCleared(false);
                                            currentMessage.setTitle(edtMessage.getText().toString().trim());
                                            currentMessage.setText(DateUtil.getCurrentTime());
                                            currentMessage.setSubText(DateUtil.getCurrentTimeWithSeconds());

                                            adapter.addMessage(currentMessage);


                                            edtMessage.setText("");

                                            listMessages.scrollToPosition(adapter.getItemCount() - 1);

                                            popupView.setVisibility(PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefIsCloseOnReplay), false) ? View.GONE : View.VISIBLE);
                                        }

                                        android.support.v4.app.RemoteInput.addResultsToIntent(action2.getRemoteInputs(), intent, bundle);

                                        try {
                                            action2.actionIntent.send(AppWhats.getInstance(), 0, intent);
                                        } catch (PendingIntent.CanceledException ex) {
                                            Toast.makeText(AppWhats.getInstance(), "Oops! something going wrong.", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            } else {
                                // A notification without wearable actions cannot be replied to, so
                                // only a toast is shown.
                                Toast.makeText(AppWhats.getInstance(), "Oops! something going wroung.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Delete mode: the bubble is taken off the trash, then the same cleanup as
                        // the remove listener runs.
                        trashBubble.removeBubble(bubbleView);

                        try {
                            bubbleView.setOnBubblePositionListener(null);

                            AppWhats.getInstance().getWindowManager().removeViewImmediate(popupView);
                            AppWhats.getInstance().getBubbleViews().remove(bubbleView);
                            AppWhats.getInstance().getBubbleLayouts().remove(packageName);
                            AppWhats.getInstance().getBubbleSettings().remove(packageName);

                            if (AppWhats.getInstance().getBubbleLayouts().size() == 0) {
                                trashBubble.destroy();
                                trashBubble = null;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }
            }
        });

        // Released bubbles snap to the nearest screen edge.
        bubbleView.setShouldStickToWall(true);

        // The first bubble creates the shared trash, and the bubble is shown only from the ready
        // callback, so it never appears before the trash exists. In this path the popup keeps its
        // inflated visibility.
        if (trashBubble == null) {
            final BubbleTrash.Builder builder = new BubbleTrash.Builder(AppWhats.getInstance());
            builder.setLayout(R.layout.trash);
            builder.setOnTrashReadyListener(new OnTrashReadyListener() {
                @Override
                public void onTrashReady() {
                    showBubble(bubbleView, params, popupView, notificationInfo);
                }
            });
            trashBubble = builder.build();

            trashBubble.show();
        } else {
            // An existing trash must be showing for the bubble to appear. Only this path applies
            // the auto-show preference, and a hidden trash means no bubble is shown.
            if (trashBubble.isShowing()) {
                popupView.setVisibility(PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefIsShowPopupAuto), true) ? View.VISIBLE : View.GONE);
                showBubble(bubbleView, params, popupView, notificationInfo);
            }
        }
    }

    /**
     * Moves a popup next to the given bubble coordinates and toggles it between shown and gone.
     * All other popups are hidden first, so at most this one stays visible.
     */
    public void updatePopupPosition(View popupView, int x, int y, WindowManager.LayoutParams layoutParams) {
        try {
            for (BubbleLayout _bubble : AppWhats.getInstance().getBubbleViews().keySet()) {
                View viewForBubble = AppWhats.getInstance().getBubbleViews().get(_bubble);
                // Compares by reference, so only this bubble's own popup keeps its state before
                // the toggle below.
                if (viewForBubble != popupView) {
                    viewForBubble.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same left/right rule as showBubble, but y is used as passed, with no _53sdp offset.
        int popupX = x > AppWhats.getInstance().getScreenWidth() / 2 ? x - ((int) (AppWhats.getInstance().getScreenWidth() * 0.63) + AppWhats.getInstance().getResources().getDimensionPixelSize(R.dimen._3sdp)) : x + AppWhats.getInstance().getResources().getDimensionPixelSize(R.dimen._53sdp);

        layoutParams.x = popupX;
        layoutParams.y = y;

        AppWhats.getInstance().getWindowManager().updateViewLayout(popupView, layoutParams);

        // A visible popup is hidden and a gone one is shown. An INVISIBLE popup matches neither
        // branch and is left as is.
        if (popupView.getVisibility() == View.VISIBLE) {
            playAnimator(R.animator.bubble_trash_hide_animator, popupView);
            popupView.setVisibility(View.GONE);
        } else if (popupView.getVisibility() == View.GONE) {
            popupView.setVisibility(View.VISIBLE);
            playAnimator(R.animator.bubble_trash_shown_animator, popupView);
        }
    }

    /**
     * Routes a message to the bubble for its title, or builds a new bubble when there is none.
     * Without overlay permission on API 23+, it returns before touching any view.
     */
    public void addMessageToBubble(final NotificationInfo notificationInfo, MessageEntry currentMessage) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without overlay permission no window can be added, so the message stays only in
            // bubbleSettings.
            if (!Settings.canDrawOverlays(AppWhats.getInstance())) {
                return;
            }
        }

        // The popup is found through two maps: title to bubble in the static bubbleLayouts, then
        // bubble to popup view.
        if (AppWhats.getInstance().getBubbleLayouts().size() > 0 && AppWhats.bubbleLayouts.containsKey(currentMessage.getPackageName())) {
            RecyclerView rvMessages = ((View) AppWhats.getInstance().getBubbleViews().get(AppWhats.bubbleLayouts.get(currentMessage.getPackageName()))).findViewById(R.id.rvMessages);

            MessageAdapter rvMessagesAdapter = (MessageAdapter) rvMessages.getAdapter();



            if (rvMessagesAdapter.getItemCount() > 0) {
                MessageEntry message = rvMessagesAdapter.getLastMessage();

                // Adds the message unless it matches the adapter's last entry in both
                // seconds-resolution time and body, ignoring case. A null last entry always allows
                // the add.
                if (message == null || !message.getSubText().equalsIgnoreCase(currentMessage.getSubText()) || !message.getTitle().equalsIgnoreCase(currentMessage.getTitle())) {
                    ((MessageAdapter) rvMessages.getAdapter()).addMessage(currentMessage);
                }
            } else {
                ((MessageAdapter) rvMessages.getAdapter()).addMessage(currentMessage);
            }
            // Scrolls to the newest row. When the item was a repeat, this just shows the same last
            // row again.
            rvMessages.scrollToPosition(rvMessagesAdapter.getItemCount() - 1);
        } else {
            createBubbleView(notificationInfo);
        }
    }

    /**
     * Entry point for every posted notification. Any Exception thrown while gating or handling is
     * swallowed, so one bad notification does not stop the listener.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            final String packageName = sbn.getPackageName();
            // Same precedence as removeNotification: master flag, package match and the per-app
            // flag must all hold for one of the three packages.
            if (PreferenceHelper.getInstance().get(AppWhats.getInstance().getString(R.string.prefIsEnable), true) &&
                    packageName.equalsIgnoreCase(AppWhats.getInstance().getString(R.string.whatsapp)) &&
                    PreferenceHelper.getInstance().get(getString(R.string.prefIsEnableForWhatsApp), true) ||
                    PreferenceHelper.getInstance().get(getString(R.string.prefIsEnable), true) &&
                            packageName.equalsIgnoreCase(AppWhats.getInstance().getString(R.string.whatsappbusiness)) &&
                            PreferenceHelper.getInstance().get(getString(R.string.prefIsEnableForWABusiness), false) ||
                    PreferenceHelper.getInstance().get(getString(R.string.prefIsEnable), true) &&
                            packageName.equalsIgnoreCase(AppWhats.getInstance().getString(R.string.instagram)) &&
                            PreferenceHelper.getInstance().get(getString(R.string.prefIsEnableForInstagram), false)) {
                handleNotification(sbn, packageName);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Removing the source notification leaves its bubble, popup and stored messages as they are.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }
}
