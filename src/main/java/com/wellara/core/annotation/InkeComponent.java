package com.wellara.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an app module (an SdkModule) that the app initializer starts; lower orders start first.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface InkeComponent {

    /**
     * Default 0, so a negative order starts ahead of modules left at the default.
     */
    int order() default 0;
}
