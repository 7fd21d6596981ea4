package app.identity;

/**
 * The server's identity challenge, which the signer turns into the sign.
 */
public class Credentials {
    public final String key;
    public final String runcode;
    public final long time;

    public Credentials(String key, String runcode, long time) {
        this.key = key;
        this.runcode = runcode;
        this.time = time;
    }
}
