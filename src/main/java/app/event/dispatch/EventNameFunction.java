/*
 * Maps a JSONObject to its "ev" string, or "" when the key is absent.
 */
package app.event.dispatch;

import org.json.JSONObject;

import app.func.MapFunction;

public final class EventNameFunction implements MapFunction {
    @Override
    public Object apply(Object o) {
        return ((JSONObject) o).optString("ev");
    }
}
