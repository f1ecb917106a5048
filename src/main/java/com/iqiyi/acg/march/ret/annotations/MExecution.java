/*
 * Method annotation kept at runtime holding one MExecutions constant, the enum RMarchCallAdapter
 * switches on to choose how a call runs.
 */
package com.iqiyi.acg.march.ret.annotations;

import com.iqiyi.acg.march.ret.enums.MExecutions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MExecution {
     MExecutions value();
}
