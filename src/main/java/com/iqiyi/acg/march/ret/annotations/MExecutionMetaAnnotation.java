/*
 * Annotation for other annotation types, kept at runtime, holding an array of MExecutions
 * constants; it may list several modes or none.
 */
package com.iqiyi.acg.march.ret.annotations;

import com.iqiyi.acg.march.ret.enums.MExecutions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface MExecutionMetaAnnotation {
    MExecutions[] value();
}
