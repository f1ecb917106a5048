package org.velreren.android.analytics.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How a statistics model is sent: whether the pingback SDK adds its common parameters (false
 * when the model fills them itself).
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StatisticsModel {
    boolean addCommonParameters() default true;
}
