package org.teldetix.video.ivos.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an IVOS action task with the name the action data calls it by and the ids of the actions
 * it runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActionTask {
    String name();

    int[] actions();
}
