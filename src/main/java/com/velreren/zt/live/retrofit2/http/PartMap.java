/*
 * Runtime-retained parameter annotation whose single attribute is an encoding string defaulting to
 * binary, so it can be applied with no arguments at all.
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
public @interface PartMap {
  /** Value for the {@code Content-Transfer-Encoding} header. */
  String encoding() default "binary";
}
