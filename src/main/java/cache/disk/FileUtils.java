package cache.disk;

import java.io.File;

public class FileUtils {

    /** Deletes the file, or the folder once it is empty; false when it is still there. */
    public static boolean deleteFile(File file) {
        // A file that is already gone counts as deleted. A folder that is not empty stays, and the
        // result is false.
        return file.delete() || !file.exists();
    }
}
