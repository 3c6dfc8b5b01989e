/*
 * Manages the overlay windows: the trash drop target and every bubble added through it. show
 * inflates the trash hidden, places it centred near the bottom, adds it and then calls the ready
 * listener. addBubble links each bubble back to this trash, so its touch handling can move,
 * hit-test and remove through here. During a drag, BubbleLayout toggles the trash's visibility and
 * asks contains whether the finger ended over it.
 */
package com.prilavex.whatsbubble.bubbles;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

/**
 * The drop target at the bottom of the screen that removes a bubble, and the owner of the bubbles'
 * windows. The trash stays hidden until a bubble is dragged.
 */
public class BubbleTrash {
    private final Context context;
    private final WindowManager windowManager;
    private final int layoutResId;
    private final OnTrashReadyListener trashReadyListener;
    private View trashView;
    private WindowManager.LayoutParams trashParams;

    private BubbleTrash(Builder builder) {
        context = builder.context;
        // Looked up once from the builder's context; every window here is added, moved and removed
        // through it.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutResId = builder.layoutResId;
        trashReadyListener = builder.trashReadyListener;
    }

    private static WindowManager.LayoutParams overlayParams() {
        // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26 and TYPE_PHONE before that.
        // FLAG_NOT_FOCUSABLE keeps key input with the window behind, and TRANSLUCENT allows
        // transparent pixels.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y offsets from the screen's top-left corner, matching the
        // raw touch coordinates used by BubbleLayout and contains.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    /**
     * Puts the hidden trash centred at the bottom of the screen, then tells the ready listener.
     */
    public void show() {
        // Inflated without a parent, so its size comes from the measure call below rather than
        // from root layout params.
        trashView = LayoutInflater.from(context).inflate(layoutResId, null);
        trashView.setVisibility(View.INVISIBLE);
        // Measured before being added so its size is known for placement; UNSPECIFIED lets it take
        // its content size.
        trashView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        trashParams = overlayParams();
        // Example: a 1080x1920 screen and a 200x150 trash give x=(1080-200)/2=440 and
        // y=1920-300=1620, which leaves one trash height below it.
        trashParams.x = (screenWidth() - trashView.getMeasuredWidth()) / 2;
        trashParams.y = context.getResources().getDisplayMetrics().heightPixels - 2 * trashView.getMeasuredHeight();
        windowManager.addView(trashView, trashParams);
        // Called after addView, so isShowing() is already true when the listener runs.
        trashReadyListener.onTrashReady();
    }

    public boolean isShowing() {
        // True from show until destroy.
        return trashView != null;
    }

    /**
     * Adds the bubble as an overlay at x, y from the top left.
     */
    public void addBubble(BubbleLayout bubble, int x, int y) {
        WindowManager.LayoutParams params = overlayParams();
        params.x = x;
        params.y = y;
        // Must happen before the bubble is touched, because BubbleLayout calls into its trash on
        // every drag and drop.
        bubble.setTrash(this);
        windowManager.addView(bubble, params);
    }

    public void removeBubble(BubbleLayout bubble) {
        windowManager.removeView(bubble);
    }

    /**
     * Takes the trash out of the window; bubbles can't be added to it any more.
     */
    public void destroy() {
        windowManager.removeView(trashView);
        // Cleared so that isShowing returns false, setTrashVisible does nothing and contains
        // returns false afterwards.
        trashView = null;
    }

    int screenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    void updateBubble(BubbleLayout bubble, WindowManager.LayoutParams params) {
        windowManager.updateViewLayout(bubble, params);
    }

    void setTrashVisible(boolean visible) {
        // The guard makes visibility changes harmless before show or after destroy.
        if (trashView != null) {
            trashView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Whether a point on the screen lies on the trash.
     */
    boolean contains(float rawX, float rawY) {
        // Bounds are inclusive on both ends, using the window position and measured size from
        // show, all in screen pixels. With the placement above, (540, 1700) is inside and (540,
        // 1600) is not.
        return trashView != null
                && rawX >= trashParams.x && rawX <= trashParams.x + trashView.getMeasuredWidth()
                && rawY >= trashParams.y && rawY <= trashParams.y + trashView.getMeasuredHeight();
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private OnTrashReadyListener trashReadyListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLayout(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setOnTrashReadyListener(OnTrashReadyListener listener) {
            this.trashReadyListener = listener;
            return this;
        }

        public BubbleTrash build() {
            return new BubbleTrash(this);
        }
    }
}
