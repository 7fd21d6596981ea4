/*
 * Accepts file names ending with extension, ".log" unless reassigned; the match is case-sensitive.
 */
package app.log;

import java.io.File;
import java.io.FilenameFilter;

public class LogFileFilter implements FilenameFilter {
    public String extension = ".log";

    @Override
    public boolean accept(File file, String str) {
        return str.endsWith(this.extension);
    }
}
