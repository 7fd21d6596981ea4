package support.check;

/**
 * Argument checks.
 */
public enum Preconditions {
    /**
     * The single instance; check returns its argument so a call can sit inside an expression.
     */
    INSTANCE;

    /** Throws NullPointerException for a null value. */
    public <T> T check(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
