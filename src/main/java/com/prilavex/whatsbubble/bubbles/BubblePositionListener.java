/*
 * Callback fired on each drag move, after the bubble's window has moved and the trash is shown.
 */
package com.prilavex.whatsbubble.bubbles;

/**
 * Told each time a bubble moves under the finger.
 */
public interface BubblePositionListener {
    void onBubblePositionChanged();
}
