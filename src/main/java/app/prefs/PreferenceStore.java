/*
 * Buffers string writes to one private SharedPreferences file through a shared editor and writes
 * them out on commit; puts made from any thread collect in the same editor until a commit
 * succeeds.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.base.AppContext;

@Deprecated
public final class PreferenceStore {

    public static PreferenceStore instance;
    public static final Object lock = new Object();
    public SharedPreferences.Editor editor = null;

    /** 上下文 */
    public Context context;

    public PreferenceStore(Context context) {
        this.context = context;
    }

    /**
     * Created lazily from AppContext.context on the first call.
     */
    public static synchronized PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(AppContext.context);
                }
            }
        }
        return instance;
    }

    public void put(String key, String value) {
        // With no context, the value is dropped silently.
        if (context != null) {
            synchronized (lock) {
                // One editor is reused across puts, so several values go out in a single commit.
                if (editor == null) {
                    editor = context.getSharedPreferences("duomi_share_preference", Context.MODE_PRIVATE).edit();
                }
                editor.putString(key, value);
            }
        }
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("duomi_share_preference", Context.MODE_PRIVATE);
    }

    public boolean commit() {
        boolean result = false;
        try {
            synchronized (lock) {
                if (editor != null) {
                    result = editor.commit();
                    // The editor is discarded only on success; after a failed commit it keeps its
                    // pending values for the next try, and an exception returns false.
                    if (result) {
                        editor = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
