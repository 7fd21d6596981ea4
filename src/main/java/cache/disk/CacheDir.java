package cache.disk;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.base.AppContext;

/**
 * A named folder for cached files, under a root such as the app's files folder.
 */
public class CacheDir {

    public interface DirProvider {
        File get(Context context);
    }

    public static final DirProvider FILES_DIR = new DirProvider() {
        @Override
        public File get(Context context) {
            return context.getFilesDir();
        }
    };

    public final String name;
    public final DirProvider root;
    public final boolean mkdirsEnabled;
    /** Whether the folder may be cleared when it is no longer registered. */
    public final boolean enabled;
    public final Context context;
    /** Applied to the folder each time it is handed out. */
    public final List<ClearStrategy> clearStrategies;

    /**
     * A null context means the application's.
     */
    public CacheDir(Builder builder, Context context) {
        this.name = builder.name;
        this.root = builder.root;
        this.mkdirsEnabled = builder.mkdirsEnabled;
        // Copied from the builder's enable flag, which is false unless it is set.
        this.enabled = builder.enable;
        this.context = context;
        // Copied, so strategies added to the builder later do not reach this folder.
        this.clearStrategies = new ArrayList<>(builder.clearStrategies);
    }

    public static Builder newBuilder(String name) {
        return new Builder(name);
    }

    public File getDir() {
        // A null context falls back to the application context. root decides the parent folder.
        File dir = new File(root.get(context != null ? context : AppContext.context), name);
        if (mkdirsEnabled) {
            // This also makes missing parents. A failure is not reported here.
            dir.mkdirs();
        }
        // Runs on every call, so each getDir or getFile pays one folder scan per strategy.
        for (ClearStrategy strategy : clearStrategies) {
            strategy.clear(dir);
        }
        return dir;
    }

    public File getFile(String fileName) {
        return new File(getDir(), fileName);
    }

    public static class Builder {
        public final String name;
        /**
         * Defaults are the app's files folder, folders created, not enabled, and no strategies.
         */
        public DirProvider root = FILES_DIR;
        public boolean mkdirsEnabled = true;
        public boolean enable = false;
        public final List<ClearStrategy> clearStrategies = new ArrayList<>();

        public Builder(String name) {
            this.name = name;
        }
    }
}
