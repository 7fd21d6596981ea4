package app.json.adapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON through one Gson that reads lenient booleans and keeps integers in maps as long.
 */
public class JsonUtil {

    /**
     * Adapters for both boolean and Boolean make fields of either type read the same way; the
     * hierarchy adapter covers every Map subtype.
     */
    public static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(boolean.class, new BooleanDeserializer())
            .registerTypeAdapter(Boolean.class, new BooleanDeserializer())
            .registerTypeHierarchyAdapter(Map.class, new MapDeserializer())
            .create();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Null when the text is not JSON of that type.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        // Gson's parse errors are runtime exceptions and turn into null here; a null or empty text
        // also gives null.
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> type) {
        List<T> list = new ArrayList<>();
        // Unlike fromJson, malformed text or a value other than an array throws here.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            // A JSON null element becomes a null entry.
            list.add(gson.fromJson(element, type));
        }
        return list;
    }
}
