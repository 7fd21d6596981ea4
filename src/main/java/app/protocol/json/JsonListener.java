package app.protocol.json;

import org.json.JSONObject;

/**
 * Receives the JSON messages the server pushes.
 */
public interface JsonListener {

    /**
     * Called on the dispatching thread, once for each matching registration.
     */
    void onMessage(JSONObject message);
}
