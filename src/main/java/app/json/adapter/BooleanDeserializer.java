/*
 * Turns any JSON value into a Boolean for Gson. JSON booleans keep their value, numbers are true
 * only when greater than zero, and strings are true only when they equal "true" ignoring case.
 * Objects, arrays and JSON null all give false.
 */
package app.json.adapter;

import com.google.gson.JsonParseException;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

public class BooleanDeserializer implements JsonDeserializer<Object> {
    @Override
    public Object deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();

            Object javaObj = primitive.isBoolean() ? (Object) primitive.getAsBoolean() : primitive.isNumber() ? primitive.getAsNumber() : primitive.getAsString();

            if (javaObj instanceof Boolean) {
                return primitive.getAsBoolean();
            } else if (javaObj instanceof Number) {
                // For example, 2 and 0.5 give true, while 0 and -1 give false.
                return primitive.getAsDouble() > 0;
            } else if (javaObj instanceof String) {
                String value = primitive.getAsString();
                // Strings such as "1" or "yes" give false.
                return "true".equalsIgnoreCase(value);
            }
        }
        return false;
    }
}
