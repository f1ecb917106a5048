package org.velreren.annotation.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a generated index of event subscribers. */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface EventBusIndex {
}
