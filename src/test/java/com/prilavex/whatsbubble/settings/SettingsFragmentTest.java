/*
 * Checks the appearance screen reached from the home settings row. Picking a colour with the
 * picker's seek bars stores it under that card's own preference key and shows it in the preview
 * text and the card's swatch, also after a rebuild. Reset removes all eight colour keys, but only
 * when Yes is pressed, and the previews then fall back to white. Every click goes through a helper
 * that advances the main looper two seconds before the click and drains it afterwards.
 */
package com.prilavex.whatsbubble.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prilavex.whatsbubble.R;
import com.prilavex.whatsbubble.activity.MainActivity;
import com.prilavex.whatsbubble.colorpicker.ColorPickerDialog;
import com.prilavex.whatsbubble.prefs.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * These are the eight colour keys that reset must remove.
     */
    private static final int[] KEYS = {R.string.prefBubbleBgColor, R.string.prefBubbleTextColor, R.string.prefPopupBgColor,
            R.string.prefIncomingMessageBgColor, R.string.prefIncomingMessageTextColor, R.string.prefOutgoingMessageBgColor,
            R.string.prefOutgoingMessageTextColor, R.string.prefSentbuttonBgColor};

    private static Activity openAppearance() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.fragment_home_ll_settings));
        return main;
    }

    private static void click(View view) {
        // Two seconds of looper time pass first, so anything an earlier step scheduled has run
        // before this click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the view tree depth-first, so the bars are found in layout order.
     */
    private static void seekBars(View view, List<SeekBar> found) {
        if (view instanceof SeekBar) found.add((SeekBar) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) seekBars(((ViewGroup) view).getChildAt(i), found);
    }

    private static int outgoingText(Activity a) {
        return ((TextView) a.findViewById(R.id.fragment_setting_tv_outgoning_msg)).getCurrentTextColor();
    }

    private static int outgoingSwatch(Activity a) {
        // The swatch is a GradientDrawable, and its fill colour is read back as the default state
        // colour.
        return ((GradientDrawable) a.findViewById(R.id.fragment_setting_tv_outgoing_msgtext).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void pickedColourIsStoredUnderItsCardsKeyShownAndKept() {
        Activity a = openAppearance();
        click(a.findViewById(R.id.fragment_setting_cv_outgoing_msgtext));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ColorPickerDialog);
        List<SeekBar> bars = new ArrayList<>();
        seekBars(picker.getWindow().getDecorView(), bars);
        // Bar 0 is left untouched, and bars 1 to 3 are set to 0x12, 0x34 and 0x56; with alpha FF
        // that gives the expected 0xFF123456.
        bars.get(1).setProgress(0x12);
        bars.get(2).setProgress(0x34);
        bars.get(3).setProgress(0x56);
        click(((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals(0xFF123456, PreferenceHelper.getInstance().get(a.getString(R.string.prefOutgoingMessageTextColor), 0));
        assertEquals(0xFF123456, outgoingText(a));
        // A fresh activity must read the stored colour back into both the text and the swatch.
        Activity rebuilt = openAppearance();
        assertEquals(0xFF123456, outgoingText(rebuilt));
        assertEquals(0xFF123456, outgoingSwatch(rebuilt));
    }

    @Test
    public void resetRemovesAllColoursOnlyOnYesAndShowsTheDefaults() {
        // Every colour key is seeded with 0xFF000001, so a kept value is easy to tell from a
        // removed one.
        for (int key : KEYS) PreferenceHelper.getInstance().put(RuntimeEnvironment.getApplication().getString(key), 0xFF000001);
        Activity a = openAppearance();
        click(a.findViewById(R.id.fragment_setting_btn_reset));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_warning_tvNo));
        // No closes the dialog without changing any stored colour.
        for (int key : KEYS) assertEquals(0xFF000001, PreferenceHelper.getInstance().get(a.getString(key), 0));

        click(a.findViewById(R.id.fragment_setting_btn_reset));
        Dialog sure = ShadowDialog.getLatestDialog();
        click(sure.findViewById(R.id.dialog_warning_tvYes));
        assertFalse(sure.isShowing());
        // The key is read with default 5, so getting 5 back proves it was removed, not
        // overwritten.
        for (int key : KEYS) assertEquals(5, PreferenceHelper.getInstance().get(a.getString(key), 5));
        int white = ContextCompat.getColor(a, R.color.colorWhite);
        // With nothing stored, the preview text falls back to the white colour resource.
        assertEquals(white, outgoingText(a));
        assertEquals(white, outgoingSwatch(a)); // the default with nothing stored
    }
}
