package org.velreren.android.analytics.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A statistics model's field that is sent as a parameter of its name. variable = false marks the
 * common parameters, which a model keeps when it is reused.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface StatisticsField {
    boolean variable() default true;
}
