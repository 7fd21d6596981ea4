package app.identity.helper;

/**
 * What a real-name face verification reports back.
 */
public class VerifyHelper {

    public interface VerifyCallback {
        /**
         * onStart comes before the SDK starts; onCancel comes alone, without onStart.
         */
        void onStart();

        void onCancel();

        /** The verification's outcome, as the message shown to the user. */
        void onResult(String message);
    }
}
