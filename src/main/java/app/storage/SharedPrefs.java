/*
 * Wraps the context's default SharedPreferences with typed getters and setters. Each put commits
 * with apply, which updates the in-memory values at once and writes to disk in the background, so
 * a read right after a put sees the new value.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences.
 */
public class SharedPrefs {
    private final SharedPreferences preferences;

    private SharedPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Builds a new wrapper on every call; getInstance does the same through this method.
     */
    public static SharedPrefs get(Context context) {
        return new SharedPrefs(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public static SharedPrefs getInstance(Context context) {
        return get(context);
    }

    public String getString(String key, String fallback) {
        return preferences.getString(key, fallback);
    }

    public void putString(String key, String value) {
        // One edit per value, applied without waiting for the disk write.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean fallback) {
        return preferences.getBoolean(key, fallback);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
