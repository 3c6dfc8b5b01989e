/*
 * Callback with the bubble's resting point after a drag, after any snap to the side.
 */
package com.prilavex.whatsbubble.bubbles;

/**
 * Told where a bubble rests after a drag, as window coordinates from the top left.
 */
public interface OnBubbleCoordinateChangeListener {
    void onCoordinateChanged(int x, int y);
}
