package app.log.report;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core folders under /sys/devices/system/cpu/ ("cpu0", "cpu1", ...).
 */
public class CpuDirFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        // The whole name must match, so "cpufreq" and "cpuidle" are rejected.
        return Pattern.matches("cpu[0-9]+", file.getName());
    }
}
