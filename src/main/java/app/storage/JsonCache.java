package app.storage;

import app.json.adapter.JsonUtil;

/**
 * JSON of stored configs.
 */
public class JsonCache {
    /**
     * A single shared instance; it keeps no state of its own.
     */
    private static final JsonCache instance = new JsonCache();

    public static JsonCache getInstance() {
        return instance;
    }

    /** Null on text that isn't JSON of that type. */
    public <T> T fromJson(String json, Class<T> type) {
        return JsonUtil.fromJson(json, type);
    }

    public String toJson(Object value) {
        // Passes straight to JsonUtil.
        return JsonUtil.toJson(value);
    }
}
