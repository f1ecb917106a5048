package org.velreren.annotation.module;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the static method that hands a module's instance to the module manager: value tells
 * whether the method returns one shared instance (a singleton), registerSubscriber whether the
 * instance's @SubscribeEvent methods are registered for events.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingletonMethod {
    boolean value() default true;

    boolean registerSubscriber() default false;
}
