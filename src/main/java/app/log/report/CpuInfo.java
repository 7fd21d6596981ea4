/*
 * Holds a static processor count, 0 until LogInfo's static initializer sets it.
 */
package app.log.report;

public class CpuInfo {
    public static int cpuCount;
}
