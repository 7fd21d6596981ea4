package app.protocol.timer;

/**
 * Fired when a login got no answer within the login timeout.
 */
public class LoginRequest {

    public final int attempt;
    public final long id;

    public LoginRequest(int attempt, long id) {
        this.attempt = attempt;
        this.id = id;
    }
}
