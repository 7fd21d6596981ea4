package app.base.common.util.debug;

/**
 * Whether debug-only behaviour is on; off unless a debug build turns it on.
 */
public class DebugFlags {
    /**
     * A static field, so it starts false in every new process.
     */
    public static boolean enabled;
}
