package app.json.adapter;

import com.google.gson.JsonParseException;

import e.g.c.m_2;
import e.g.c.n_2;
import e.g.c.o_2;
import e.g.c.p_2;
import e.g.c.q;
import e.g.c.r;
import e.g.c.t;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a JSON object into plain Java maps, lists and values, keeping integer numbers as long
 * instead of double.
 */
public class MapDeserializer implements o_2 {
    @Override
    public Object a(p_2 element, Type type, n_2 context) throws JsonParseException {
        // Only JSON objects are accepted; arrays and primitives are rejected with an exception.
        if (!element.l()) {
            throw new JsonParseException(element + "is not instance of JsonObject, cannot be parsed to Map");
        }
        r jsonObject = element.g();
        return toMap(jsonObject);
    }

    public final HashMap<String, Object> toMap(r jsonObject) {
        HashMap<String, Object> result = new HashMap<>();
        for (Map.Entry<String, p_2> entry : jsonObject.entrySet()) {
            p_2 v = entry.getValue();
            if (v.m()) {
                Object value = toValue(v.h());
                result.put(entry.getKey(), value);
            } else if (v instanceof r) {
                result.put(entry.getKey(), toMap(v.g()));
            } else if (v instanceof m_2) {
                result.put(entry.getKey(), toList(v.b()));
            } else if (v instanceof q) {
                // JSON null keeps its key with a null value rather than dropping the key.
                result.put(entry.getKey(), null);
            }
        }
        return result;
    }

    public final ArrayList<Object> toList(m_2 jsonArray) {
        ArrayList<Object> result = new ArrayList<>();
        for (int i=0; i < jsonArray.a.size(); i++) {
            p_2 v = jsonArray.a.get(i);
            if (v.m()) {
                result.add(toValue(v.h()));
            } else if (v instanceof r) {
                result.add(toMap(v.g()));
            } else if (v instanceof m_2) {
                result.add(toList(v.b()));
            } else {
                // Anything that is not a primitive, object or array, such as JSON null, becomes a
                // null list element, so indexes stay aligned with the source array.
                result.add(null);
            }
        }
        return result;
    }

    public final Object toValue(t primitive) {
        Object javaObj = primitive.a;
        if (javaObj instanceof Number) {
            //处理数字类型，精度问题,不使用双精度做解析
            String vStr = primitive.i();
            // The decision is made on the number's text: "12" becomes a long, while "12.0" or
            // "1e3" become a double.
            if ((vStr.contains(".") || (vStr.contains("e") || vStr.contains("E")))) {
                //doubleValue
                return primitive.p();
            } else {
                //longValue
                return primitive.o();
            }
        } else if (javaObj instanceof Boolean) {
            return primitive.n();
        } else {
            return primitive.i();
        }
    }
}
