package org.velreren.annotation.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class as the module of the given name for the module manager; a v2 module names the
 * interface (api) through which other modules call it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Module {
    String value();

    Class<?> api() default Object.class;

    boolean v2() default false;
}
