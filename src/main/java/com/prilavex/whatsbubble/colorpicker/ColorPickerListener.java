/*
 * Callbacks from ColorPickerDialog; the dialog id lets one listener tell several pickers apart.
 */
package com.prilavex.whatsbubble.colorpicker;

/**
 * Gets the colour confirmed in a ColorPickerDialog, and is told when the dialog closes.
 */
public interface ColorPickerListener {
    void onColorChanged(int dialogId, int color);

    void onDialogDismissed(int dialogId);
}
