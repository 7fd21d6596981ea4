package app.storage2;

import java.io.File;

import app.base.AppContext;

/**
 * Where the app keeps its files, each path ending with a separator.
 */
public class StoragePaths {

    /** Files copied out of the assets. */
    public static final String resourcePath = AppContext.context.getFilesDir() + File.separator + "resource" + File.separator;
}
