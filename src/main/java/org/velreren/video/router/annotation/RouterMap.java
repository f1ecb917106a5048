package org.velreren.video.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the routes of an activity: value holds its urls ("iqiyi://router/passport"), registry the
 * registry keys (bizId_subId, e.g. "103_69") that map onto the first url. The route tables
 * (RouterTableInitializer*) are written from these.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RouterMap {
    String[] value();

    String[] registry() default {};
}
