/*
 * Limits how many times an action keyed by a string may run, with each constant keeping its own
 * per-key counter. Callers ask canExecute with a limit and, once the action has run, call
 * incExecuteTimes to record it. ProcessLifeCycle counts in memory. SameAppVersion and Forever keep
 * counts in separate SharedPreferences files under hashed keys. Because every constant is built
 * when the enum first loads, AppContext.context must already be set before any constant is used.
 */
package com.quavatro.ingkee.mechanism.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Predicates;

import app.base.AppContext;
import app.channel.ChannelManager;

import java.util.HashMap;
import java.util.Map;

public
enum ExecuteControl$LifeSpan {


    ProcessLifeCycle {


        // Lives only in memory, so every key starts from zero again in each new process.
        public final Map<String, Integer> executeFlags = new HashMap<>();

        @Override
        synchronized public boolean canExecute(String key, int tick) {
            // The limit is exclusive: with tick 2, counts 0 and 1 allow a run and count 2 blocks
            // it.
            return getExecuteTimes(key) < tick;
        }

        @Override
        synchronized public int getExecuteTimes(String key) {
            return executeFlags.containsKey(key) ? executeFlags.get(key) : 0;
        }

        @Override
        synchronized public void incExecuteTimes(String key) {
            executeFlags.put(key, getExecuteTimes(key) + 1);
        }
    },

    SameAppVersion {

        // Created while the enum initializes, even if only ProcessLifeCycle is used.
        public final SharedPreferences prefs = AppContext.context.getSharedPreferences("ExecuteControl.LifeSpan.AppVersion",
                Context.MODE_PRIVATE);

        @Override
        public boolean canExecute(String key, int tick) {
            return getExecuteTimes(key) < tick;
        }

        @Override
        public int getExecuteTimes(String key) {
            return prefs.getInt(transKey(key), 0);
        }

        @Override
        public void incExecuteTimes(String key) {
            // Reads the current count and writes count plus one; apply() updates the in-memory
            // prefs at once and saves to disk later.
            prefs.edit().putInt(transKey(key), getExecuteTimes(key) + 1).apply();
        }


        // Mixes the first field of ChannelManager.buildInfo's current value into the hashed key,
        // so when that value changes, every key reads a fresh count of 0.
        public String transKey(String key) {
            return Predicates.md5Hex(new StringBuilder().append(key)
                    .append(ChannelManager.buildInfo.get().first).toString());
        }
    },


    Forever {

        public final SharedPreferences prefs = AppContext.context.getSharedPreferences("ExecuteControl.LifeSpan.Forever",
                Context.MODE_PRIVATE);

        @Override
        public boolean canExecute(String key, int tick) {
            return getExecuteTimes(key) < tick;
        }

        @Override
        public int getExecuteTimes(String key) {
            return prefs.getInt(transKey(key), 0);
        }

        @Override
        public void incExecuteTimes(String key) {
            prefs.edit().putInt(transKey(key), getExecuteTimes(key) + 1).apply();
        }


        // Hashes the key alone, so a count survives build changes and lasts as long as this
        // preferences file.
        public String transKey(String key) {
            return Predicates.md5Hex(key);
        }
    };


    abstract public boolean canExecute(String key, int tick);

    abstract public int getExecuteTimes(String key);

    abstract public void incExecuteTimes(String key);

}
