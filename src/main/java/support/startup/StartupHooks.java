package support.startup;

/**
 * Hooks installed before anything else when the app starts; the app installs none of its own.
 */
public class StartupHooks {
    public static final StartupHooks instance = new StartupHooks();

    /**
     * Does nothing; the throws clause is only part of its signature.
     */
    public void install() throws Exception {
    }
}
