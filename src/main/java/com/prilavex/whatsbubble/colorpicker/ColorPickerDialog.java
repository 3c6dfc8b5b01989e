/*
 * Builds the colour picker in code: a swatch on top and four 0–255 sliders, one per ARGB channel,
 * seeded from the starting colour. Every slider change rebuilds the colour from all four sliders
 * and repaints the swatch. OK hands that colour and the dialog id to the listener. Dismissal
 * follows both buttons and tells the listener again. The builder keeps only the id and starting
 * colour; its other setters accept a value and ignore it.
 */
package com.prilavex.whatsbubble.colorpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prilavex.whatsbubble.R;

/**
 * A dialog in which the user sets a colour with one slider a channel (alpha, red, green, blue),
 * sees it in a swatch, and confirms it.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {
    private final View swatch;
    /**
     * Index 0 is alpha, 1 red, 2 green and 3 blue; getColor depends on this order.
     */
    private final SeekBar[] channels = new SeekBar[4];

    private ColorPickerDialog(Context context, final ColorPickerListener listener, final int dialogId, int color) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Sizes come from dimension resources, so padding and swatch height scale with the screen.
        int padding = context.getResources().getDimensionPixelSize(R.dimen._10sdp);
        content.setPadding(padding, padding, padding, padding);
        swatch = new View(context);
        content.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen._40sdp));
        int[] labels = {R.string.color_alpha, R.string.color_red, R.string.color_green, R.string.color_blue};
        // Splits the starting colour into channel values; for example, 0x80FF0000 gives alpha 128,
        // red 255, green 0 and blue 0.
        int[] values = {Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < channels.length; i++) {
            TextView label = new TextView(context);
            label.setText(labels[i]);
            channels[i] = new SeekBar(context);
            // Each slider covers 0..255, one byte per channel, so progress goes straight into
            // Color.argb.
            channels[i].setMax(255);
            channels[i].setProgress(values[i]);
            // Attached after setProgress, because a callback at this point would call getColor
            // while later sliders are still null.
            channels[i].setOnSeekBarChangeListener(this);
            content.addView(label);
            content.addView(channels[i]);
        }
        setView(content);
        // Paints the swatch once with the starting colour, since setting progress above raised no
        // callbacks; the arguments are unused.
        onProgressChanged(null, 0, false);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The colour is read from the sliders at the moment OK is pressed.
                listener.onColorChanged(dialogId, getColor());
            }
        });
        // With a null listener, Cancel only dismisses and reports no colour.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs however the dialog closes, including right after OK, so the listener gets
                // onColorChanged first and then this.
                listener.onDialogDismissed(dialogId);
            }
        });
    }

    public static ColorPickerDialogBuilder newBuilder() {
        return new ColorPickerDialogBuilder();
    }

    private int getColor() {
        // Example: sliders at 255, 0, 128, 255 give the opaque colour 0xFF0080FF.
        return Color.argb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress(), channels[3].getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignores which slider changed; recomputing from all four keeps the swatch equal to what
        // getColor returns.
        swatch.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public static class ColorPickerDialogBuilder {
        private int dialogId;
        /**
         * Starting colour when setColor isn't called: opaque black, with the alpha slider at 255.
         */
        private int color = Color.BLACK;

        /**
         * Only the custom picker (type 1) is provided, so the type is not kept.
         */
        public ColorPickerDialogBuilder setDialogType(int dialogType) {
            return this;
        }

        /**
         * The custom picker has no presets, so the choice is not kept.
         */
        public ColorPickerDialogBuilder setAllowPresets(boolean allowPresets) {
            return this;
        }

        public ColorPickerDialogBuilder setDialogId(int dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        public ColorPickerDialogBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * The alpha slider is always shown, so the choice is not kept.
         */
        public ColorPickerDialogBuilder setShowAlphaSlider(boolean showAlphaSlider) {
            return this;
        }

        /**
         * Shows the picker over the fragment's activity; the fragment gets the result.
         */
        public <F extends Fragment & ColorPickerListener> void show(F fragment) {
            // The fragment is both the listener and the source of the dialog's context, so it must
            // be attached to an activity.
            new ColorPickerDialog(fragment.getActivity(), fragment, dialogId, color).show();
        }
    }
}
