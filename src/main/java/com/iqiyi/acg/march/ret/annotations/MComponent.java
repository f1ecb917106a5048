/*
 * Method annotation kept at runtime with one required string value and no default.
 */
package com.iqiyi.acg.march.ret.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MComponent {
    String value();
}
