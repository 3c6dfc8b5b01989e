/*
 * Floating bubble view whose touch handling turns gestures into taps, drags and removals. Its
 * WindowManager.LayoutParams hold its screen position, and every move is applied through
 * BubbleTrash. That trash is set by addBubble, which must run before the first touch. A drag
 * starts only once the finger leaves the touch slop, and until then the gesture still counts as a
 * tap. On release the bubble is either removed over the trash or left in place, snapped to the
 * nearer side when that is enabled, and its resting point goes to the coordinate listener.
 */
package com.prilavex.whatsbubble.bubbles;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prilavex.whatsbubble.R;
import com.prilavex.whatsbubble.prefs.PreferenceHelper;

/**
 * A floating bubble in the window manager. A tap calls the click listener; a drag moves it with
 * the finger and shows the trash; released over the trash it leaves the window, otherwise it
 * rests where it was let go, at the nearer side edge when it sticks to the wall.
 */
public class BubbleLayout extends FrameLayout {
    private OnBubbleClickListener onBubbleClickListener;
    private OnBubbleRemoveListener onBubbleRemoveListener;
    private BubblePositionListener bubblePositionListener;
    private OnBubbleCoordinateChangeListener coordinateChangeListener;
    private boolean shouldStickToWall = true;
    private BubbleTrash trash;
    /**
     * Window position and raw finger position captured at ACTION_DOWN; each move is applied as an
     * offset from these rather than step by step, so rounding errors don't build up.
     */
    private int initialX;
    private int initialY;
    private float initialTouchX;
    private float initialTouchY;
    /**
     * Set when a move leaves the slop box; at ACTION_UP it decides between a tap and a drop.
     */
    private boolean dragging;

    public interface OnBubbleClickListener {
        void onBubbleClick(BubbleLayout bubble);
    }

    public interface OnBubbleRemoveListener {
        void onBubbleRemoved(BubbleLayout bubble);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBubbleClickListener(OnBubbleClickListener listener) {
        onBubbleClickListener = listener;
    }

    public void setOnBubbleRemoveListener(OnBubbleRemoveListener listener) {
        onBubbleRemoveListener = listener;
    }

    public void setOnBubblePositionListener(BubblePositionListener listener) {
        bubblePositionListener = listener;
    }

    public void setOnBubbleCordinateChangeListener(OnBubbleCoordinateChangeListener listener) {
        coordinateChangeListener = listener;
    }

    public void setShouldStickToWall(boolean shouldStickToWall) {
        this.shouldStickToWall = shouldStickToWall;
    }

    void setTrash(BubbleTrash trash) {
        this.trash = trash;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The cast needs the view to be attached through the window manager, whose layout params
        // are this type.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = params.x;
                initialY = params.y;
                // Raw coordinates are screen-relative, so they stay steady while the window moves
                // under the finger; view-relative ones would shift with each move.
                initialTouchX = event.getRawX();
                initialTouchY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - initialTouchX);
                int dy = (int) (event.getRawY() - initialTouchY);
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // With a slop of 16 px, a move of dx=10, dy=-5 is ignored and the touch can still
                // be a tap, while dx=20 starts the drag. Once dragging, even small offsets move
                // the bubble.
                if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    return true;
                }
                dragging = true;
                params.x = initialX + dx;
                params.y = initialY + dy;
                // The trash owns the window manager, so every position change goes through it.
                trash.updateBubble(this, params);
                trash.setTrashVisible(true);
                if (bubblePositionListener != null) {
                    bubblePositionListener.onBubblePositionChanged();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    onBubbleClickListener.onBubbleClick(this);
                    return true;
                }
                // Hidden before the hit test; contains checks position and measured size, not
                // visibility.
                trash.setTrashVisible(false);
                // The finger's raw point decides removal, not the bubble's bounds.
                if (trash.contains(event.getRawX(), event.getRawY())) {
                    // Removed from the window before the listener is told, so the bubble gets no
                    // further touch events.
                    trash.removeBubble(this);
                    if (PreferenceHelper.getInstance().get(getContext().getString(R.string.prefIsVibrateonRemove), true)) {
                        ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);
                    }
                    onBubbleRemoveListener.onBubbleRemoved(this);
                    return true;
                }
                if (shouldStickToWall) {
                    // Snaps by the bubble's centre. With a 1080 px screen and a 200 px bubble,
                    // x=300 has its centre at 400 < 540, so x becomes 0. x=500 has its centre at
                    // 600, so x becomes 880, flush with the right edge.
                    params.x = params.x + getWidth() / 2 < trash.screenWidth() / 2 ? 0 : trash.screenWidth() - getWidth();
                    trash.updateBubble(this, params);
                }
                // Reported after any snap, so the listener gets the final resting point; taps and
                // removals never reach here.
                coordinateChangeListener.onCoordinateChanged(params.x, params.y);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
