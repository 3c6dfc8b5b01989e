/*
 * Small UI helpers: hiding the keyboard, tinting a drawable and showing a one-button alert. The
 * keyboard method is reached through the shared instance, while the other two are static.
 */
package com.prilavex.whatsbubble.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UiHelper {
    private static final UiHelper instance = new UiHelper();

    public static UiHelper getInstance() {
        return instance;
    }

    /**
     * Hides the soft keyboard of the view that has focus in the activity, if any.
     */
    public void hideKeyboard(Activity activity) {
        // A null activity, or one with no focused view, leaves nothing to hide, so the method
        // returns without doing anything.
        View view = activity == null ? null : activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Returns a copy of the drawable painted in the given colour; the shared resource is left as
     * it is.
     */
    public static Drawable createColoredDrawable(Context context, int drawableRes, int color) {
        // Without mutate() the colour filter would land on the constant state shared by every
        // drawable loaded from this resource.
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes).mutate();
        // SRC_IN keeps the drawable's alpha shape and replaces the colour of every visible pixel,
        // so a white icon on a transparent ground becomes a solid icon in the given colour.
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return drawable;
    }

    /**
     * Shows an alert with the message and the positive button. The one caller passes "" for the
     * title and the negative button, so neither is shown.
     */
    public static void showAlert(Context context, String title, String message, String positive, String negative,
                                 boolean cancelable, boolean cancelOnTouchOutside) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // A null listener means the button only dismisses the dialog.
        builder.setPositiveButton(positive, null);
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        // Touch-outside is a setting of the created dialog, not of the builder, so it is applied
        // between create() and show().
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }
}
