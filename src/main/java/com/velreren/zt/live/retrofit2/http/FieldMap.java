/*
 * Runtime-retained parameter annotation whose only attribute is an encoded flag, false by default,
 * so it can be written with no arguments.
 */
package com.velreren.zt.live.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
@Documented
public @interface FieldMap {
    boolean encoded() default false;
}
