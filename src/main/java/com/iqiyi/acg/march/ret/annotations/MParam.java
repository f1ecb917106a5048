/*
 * Parameter annotation kept at runtime with one required string, so it can be read from a method's
 * parameters by reflection.
 */
package com.iqiyi.acg.march.ret.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface MParam {
    String value();
}
