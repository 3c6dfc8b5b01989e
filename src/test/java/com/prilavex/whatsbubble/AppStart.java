/*
 * Runs one Robolectric test that installs the store, grants permissions if a system property asks
 * for it, and prints the activity the start sequence ends on. It asserts nothing.
 */
package com.prilavex.whatsbubble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, run by the README's start command: Robolectric creates AppWhats from the manifest;
 * this does the host's part and prints the screen that comes up. -Dwhatsbubble.granted=true lets
 * the host report notification access and overlay permission as granted.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.installStore();
        // Boolean.getBoolean reads a system property, so this is false unless the JVM is started
        // with it set to "true".
        if (Boolean.getBoolean("whatsbubble.granted")) {
            Host.grantPermissions();
        }
        System.out.println("Screen up: " + Host.startApp().getClass().getSimpleName());
    }
}
