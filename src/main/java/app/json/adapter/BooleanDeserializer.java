package app.json.adapter;

import com.google.gson.JsonParseException;

import e.g.c.n_2;
import e.g.c.o_2;
import e.g.c.p_2;
import e.g.c.t;

import java.lang.reflect.Type;

/**
 * Converts any JSON value to a boolean and never throws: anything that is not a recognised
 * primitive yields false.
 */
public class BooleanDeserializer implements o_2 {
    @Override
    public Object a(p_2 element, Type type, n_2 context) throws JsonParseException {
        if (element.m()) {
            t primitive = element.h();

            Object javaObj = primitive.a;

            if (javaObj instanceof Boolean) {
                return primitive.n();
            } else if (javaObj instanceof Number) {
                // Only strictly positive numbers count as true, so 0 and -1 both give false.
                return primitive.a() > 0;
            } else if (javaObj instanceof String) {
                String value = primitive.i();
                // Only the text "true" in any case is true; "1", "yes" and the empty string give
                // false.
                return "true".equalsIgnoreCase(value);
            }
        }
        return false;
    }
}
