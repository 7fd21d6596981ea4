package app.json.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Allowed on both fields and methods, and kept at runtime so it can be read reflectively.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface SerializedName {

    String value();

    /**
     * The alternate names of this field.
     * This defaults to an empty array.
     */
    String[] alternate() default {};
}
