/*
 * Runtime parameter annotation with two optional strings: value, which is empty by default, and
 * encoding, which defaults to binary, so it may be used bare.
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
public @interface Part {
  String value() default "";

  /** Value for the {@code Content-Transfer-Encoding} header. */
  String encoding() default "binary";

}
