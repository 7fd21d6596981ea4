/*
 * Converts a JSON object for Gson into plain Java collections. Objects become HashMaps and arrays
 * become ArrayLists, built by toMap and toList calling each other recursively. Primitives pass
 * through toValue, and JSON null becomes a Java null. deserialize accepts only an object at the
 * top level.
 */
package app.json.adapter;

import com.google.gson.JsonParseException;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MapDeserializer implements JsonDeserializer<Object> {
    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        if (!element.isJsonObject()) {
            // Top-level arrays and primitives are rejected here, even though toList and toValue
            // could convert them.
            throw new JsonParseException(element + "is not instance of JsonObject, cannot be parsed to Map");
        }
        JsonObject jsonObject = element.getAsJsonObject();
        return toMap(jsonObject);
    }

    public final HashMap<String, Object> toMap(JsonObject jsonObject) {
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            JsonElement v = entry.getValue();
            if (v.isJsonPrimitive()) {
                Object value = toValue(v.getAsJsonPrimitive());
                result.put(entry.getKey(), value);
            } else if (v instanceof JsonObject) {
                result.put(entry.getKey(), toMap(v.getAsJsonObject()));
            } else if (v instanceof JsonArray) {
                result.put(entry.getKey(), toList(v.getAsJsonArray()));
            } else if (v instanceof JsonNull) {
                // The key is kept with a null value rather than dropped, so containsKey still
                // reports it.
                result.put(entry.getKey(), null);
            }
        }
        return result;
    }

    public final ArrayList<Object> toList(JsonArray jsonArray) {
        ArrayList<Object> result = new ArrayList<>();
        for (int i=0; i < jsonArray.size(); i++) {
            JsonElement v = jsonArray.get(i);
            if (v.isJsonPrimitive()) {
                result.add(toValue(v.getAsJsonPrimitive()));
            } else if (v instanceof JsonObject) {
                result.add(toMap(v.getAsJsonObject()));
            } else if (v instanceof JsonArray) {
                result.add(toList(v.getAsJsonArray()));
            } else {
                // Covers JsonNull, so each array position keeps its index in the result list.
                result.add(null);
            }
        }
        return result;
    }

    public final Object toValue(JsonPrimitive primitive) {
        Object javaObj = primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.isNumber() ? primitive.getAsNumber() : primitive.getAsString();
        if (javaObj instanceof Number) {
            //处理数字类型，精度问题,不使用双精度做解析
            String vStr = primitive.getAsString();
            // The number's text decides the type, so integers keep full precision as Long;
            // 9007199254740993 as a double would lose its last digit. For example, "3" gives Long
            // 3, while "3.0" and "1e3" give Double 3.0 and 1000.0.
            if ((vStr.contains(".") || (vStr.contains("e") || vStr.contains("E")))) {
                //doubleValue
                return primitive.getAsDouble();
            } else {
                //longValue
                return primitive.getAsLong();
            }
        } else if (javaObj instanceof Boolean) {
            return primitive.getAsBoolean();
        } else {
            return primitive.getAsString();
        }
    }
}
