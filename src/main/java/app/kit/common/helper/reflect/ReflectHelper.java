/*
 * Fluent reflection: on loads a class by name. Each call finds a public method by name and
 * argument types, invokes it on the current target and wraps the return value as the target of the
 * next call. Static methods can be called while there is no target; instance methods need one.
 */
package app.kit.common.helper.reflect;

import com.quavatro.ingkee.common.reflect.ReflectException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls methods by name on a class or an object, one call after the other.
 */
public class ReflectHelper {

    public final Class<?> type;
    public final Object target;

    public ReflectHelper(Class<?> type, Object target) {
        this.type = type;
        this.target = target;
    }

    public static ReflectHelper on(String className) throws ReflectException {
        try {
            return new ReflectHelper(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    /**
     * Calls the public method of that name whose parameters accept the arguments, and wraps its
     * result for the next call.
     */
    public ReflectHelper call(String name, Object... args) throws ReflectException {
        for (Method method : type.getMethods()) {
            // The first match in getMethods order is invoked. The platform does not specify that
            // order, so it decides between overloads that both accept the arguments.
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)
                    && (target != null || Modifier.isStatic(method.getModifiers()))) {
                try {
                    Object result = method.invoke(target, args);
                    // A null result, void methods included, is wrapped with the declared return
                    // type and no target, so only static methods of that type can follow.
                    return new ReflectHelper(result == null ? method.getReturnType() : result.getClass(), result);
                } catch (Exception e) {
                    throw new ReflectException(e);
                }
            }
        }
        throw new ReflectException("no method " + name + " on " + type.getName());
    }

    public static boolean accepts(Class<?>[] params, Object[] args) {
        if (params.length != args.length) {
            return false;
        }
        for (int i = 0; i < params.length; i++) {
            // A null argument passes for any parameter, primitive ones included. A primitive
            // parameter is checked through its wrapper, e.g. an Integer argument fits an int
            // parameter but a Long argument does not.
            if (args[i] != null && !box(params[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    public static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        // Character is the last case left among primitives that can be parameter types; void never
        // appears as one.
        return Character.class;
    }
}
