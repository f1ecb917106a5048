/*
 * Declares a parameter-only marker annotation with no attributes, retained at runtime so
 * reflection can find it on a method parameter.
 */
package com.velreren.zt.live.retrofit2.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface Body {
}
