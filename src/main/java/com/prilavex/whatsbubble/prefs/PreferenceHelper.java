/*
 * Wraps the default SharedPreferences of the AppWhats instance behind one shared object. Typed
 * getters fall back to the caller's default when a key is absent, and setters and remove commit
 * through apply().
 */
package com.prilavex.whatsbubble.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prilavex.whatsbubble.AppWhats;

/**
 * Reads and writes the app's settings in its default SharedPreferences, so a stored value
 * outlives this helper and the app process.
 */
public class PreferenceHelper {
    private static final PreferenceHelper instance = new PreferenceHelper();

    public static PreferenceHelper getInstance() {
        return instance;
    }

    /**
     * Each call fetches the preferences again from the AppWhats instance, so this helper holds no
     * state of its own.
     */
    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppWhats.getInstance());
    }

    public boolean get(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public void put(String key, boolean value) {
        // apply() writes to disk in the background, but a get made right after already sees the
        // new value.
        preferences().edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
