package app.storage2;

import java.io.File;

import app.base.AppContext;

/**
 * Where the app keeps its files.
 */
public class StoragePaths {

    /** The app's own folder, with a trailing separator. */
    public static final String rootPath = AppContext.context.getFilesDir() + File.separator;

    /** Files copied out of the assets, with a trailing separator. */
    public static final String resourcePath = rootPath + "resource" + File.separator;

    /** The signed-in user's files. */
    public static final String userPath = rootPath + "user";

    /** The app's folder on shared storage, or its own folder when there is none. */
    public static String getExternalRootPath() {
        // Null when shared storage is not available.
        File external = AppContext.context.getExternalFilesDir(null);
        // No trailing separator here, unlike rootPath.
        return (external != null ? external : AppContext.context.getFilesDir()).getAbsolutePath();
    }

    /** Where the media SDKs write their logs. */
    public static String getSdkLogPath() {
        // The external root plus "inkesdk", without a trailing separator.
        return getExternalRootPath() + File.separator + "inkesdk";
    }
}
