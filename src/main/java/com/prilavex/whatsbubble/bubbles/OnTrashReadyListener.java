/*
 * Callback that show calls right after the trash window is added.
 */
package com.prilavex.whatsbubble.bubbles;

/**
 * Told once the trash is in the window, so that bubbles can be added.
 */
public interface OnTrashReadyListener {
    void onTrashReady();
}
