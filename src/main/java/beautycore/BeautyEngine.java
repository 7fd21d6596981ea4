package beautycore;

/**
 * The beauty engine under the names the panel's tabs call.
 */
public interface BeautyEngine extends beauty.engine.BeautyEngine {

    /**
     * Aliases that pass straight to the base engine's methods.
     */
    default void setWhiten(float level) {
        setSkinWhitening(level);
    }

    default void setSmooth(float level) {
        setSkinSmoothing(level);
    }

    default boolean isBeauty20Enabled() {
        return isEnabled();
    }
}
