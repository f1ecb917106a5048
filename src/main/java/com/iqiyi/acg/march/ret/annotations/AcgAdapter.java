/*
 * Annotation kept at runtime that tags a type or method with the RAdapters kind it belongs to;
 * RMarchCallAdapter carries MARCH.
 */
package com.iqiyi.acg.march.ret.annotations;

import com.iqiyi.acg.march.ret.enums.RAdapters;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AcgAdapter {
    RAdapters value();
}
