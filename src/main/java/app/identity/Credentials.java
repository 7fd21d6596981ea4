package app.identity;

/**
 * The arguments are not stored.
 */
public class Credentials {
    public Credentials(String key, String runcode, long time) {}
}
