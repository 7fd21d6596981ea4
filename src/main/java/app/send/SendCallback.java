package app.send;

import org.json.JSONObject;

/**
 * The outcome of one request over the long connection.
 */
public interface SendCallback {

    /**
     * Gets an empty object when the answer text was empty.
     */
    void onSuccess(JSONObject response);

    /** Codes: -1 no connection, -2 write failed, -3 not writable, -4 no answer in time. */
    void onFailure(int code, Throwable cause);
}
