/*
 * Captures a generic Java type, either from the type argument an anonymous subclass gives its
 * superclass or from an explicit Type, and canonicalizes it through Gson's internal type helpers.
 * The raw class and the hash code are worked out once at construction. Equality compares canonical
 * types, so captures made either way for the same type are equal.
 */
package app.reflect.capture;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeCapture<T> {

    public final Type type;
    public final Class<? super T> rawType;
    public final int cachedHash;

    public TypeCapture() {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof Class) {
            // created without a subclass that supplies the type argument
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superClass;
        this.type = $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        // The hash is stored once because the canonical type never changes after construction.
        this.cachedHash = this.type.hashCode();
    }

    public TypeCapture(Type type) {
        if (type == null) {
            throw new NullPointerException();
        }
        this.type = $Gson$Types.canonicalize(type);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.cachedHash = this.type.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeCapture && $Gson$Types.equals(type, ((TypeCapture<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return this.cachedHash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }

}
