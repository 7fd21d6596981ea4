/*
 * Hands out typed views of the default shared preferences. Each entry holds the shared preferences
 * object, a key and a default, and every read goes to the preferences, so it sees the latest
 * write. The preferences come from prefsProvider, whose lambda reads AppContext.context, so that
 * context must be set before the first entry is made.
 */
package app.base.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quavatro.ingkee.base.utils.guava.Suppliers;

import app.base.AppContext;
import e.k.b.g.a.j.LazySupplier;

/**
 * Typed entries over the application's one preferences file.
 */
public final class PrefsStore {

    public static final LazySupplier<SharedPreferences> prefsProvider = Suppliers.synchronizedSupplier(Suppliers.lazy(
            () -> PreferenceManager.getDefaultSharedPreferences(AppContext.context)));

    /**
     * getItem, booleanItem and boolEntry build the same boolean entry; each call makes a new
     * ConfigItem over the one shared preferences object.
     */
    public static ConfigItem getItem(String key, boolean defaultValue) {
        return new ConfigItem(prefsProvider.get(), key, defaultValue);
    }

    public static ConfigItem booleanItem(String key, boolean defaultValue) {
        return getItem(key, defaultValue);
    }

    public static ConfigItem boolEntry(String key, boolean defaultValue) {
        return getItem(key, defaultValue);
    }

    public static PrefsEntry longEntry(String key, long defaultValue) {
        return new PrefsEntry(prefsProvider.get(), key, defaultValue);
    }

    /** One key of the file. */
    public static class Entry {
        public final SharedPreferences preferences;
        public final String key;

        public Entry(SharedPreferences preferences, String key) {
            this.preferences = preferences;
            this.key = key;
        }
    }

    public static class ConfigItem extends Entry {
        public final boolean defaultValue;

        public ConfigItem(SharedPreferences preferences, String key, boolean defaultValue) {
            super(preferences, key);
            this.defaultValue = defaultValue;
        }

        public boolean get() {
            // Returns defaultValue when the key is absent; a key stored under another type makes
            // getBoolean throw ClassCastException.
            return preferences.getBoolean(key, defaultValue);
        }

        public void set(boolean value) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a get right after set already sees the new value.
            preferences.edit().putBoolean(key, value).apply();
        }

        /**
         * getValue and setValue only forward to get and set.
         */
        public boolean getValue() {
            return get();
        }

        public void setValue(boolean value) {
            set(value);
        }
    }

    public static class PrefsEntry extends Entry {
        public final long defaultValue;

        public PrefsEntry(SharedPreferences preferences, String key, long defaultValue) {
            super(preferences, key);
            this.defaultValue = defaultValue;
        }

        public long get() {
            // Example: for longEntry("k", 5), get returns 5 until a long is stored under "k", and
            // the stored value after that.
            return preferences.getLong(key, defaultValue);
        }
    }

    public static class StringPref extends Entry {
        public final String defaultValue;

        public StringPref(SharedPreferences preferences, String key, String defaultValue) {
            super(preferences, key);
            this.defaultValue = defaultValue;
        }

        public String get() {
            // Null when the key is absent and the default is null.
            return preferences.getString(key, defaultValue);
        }
    }

    /**
     * A cached text whose default is the built-in copy.
     */
    public static class CacheConfig extends StringPref {
        /**
         * The built-in text is passed as the StringPref default, so it is returned until a text is
         * stored under the key.
         */
        public CacheConfig(SharedPreferences preferences, String key, String builtIn) {
            super(preferences, key, builtIn);
        }
    }
}
