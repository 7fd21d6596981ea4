package ext.kit.base.global.app.config;

/**
 * One process-wide switch; changing it affects every later reader.
 */
public class NetworkFlags {

    /** Read the APN and proxy from the active network instead of the telephony provider. */
    public static boolean enabled = false;
}
