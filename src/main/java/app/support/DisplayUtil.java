package app.support;

import com.quavatro.ingkee.logger.IKLog;

import java.io.File;

/**
 * Log file helpers.
 */
public class DisplayUtil {

    /** The files in the log folder IKLog writes to, or none before it is set up. */
    public static File[] listLogFiles() {
        // listFiles gives null for a missing path or one that isn't a folder; both become an empty
        // array.
        File[] files = IKLog.sLogPath == null ? null : new File(IKLog.sLogPath).listFiles();
        return files == null ? new File[0] : files;
    }
}
