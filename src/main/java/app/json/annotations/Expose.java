package app.json.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field and tells whether it takes part in serialization and in
 * deserialization; both default to true.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Expose {

    boolean serialize() default true;

    /**
     * This is independent of serialize(), so a field can be written without being read back.
     */
    boolean deserialize() default true;
}
