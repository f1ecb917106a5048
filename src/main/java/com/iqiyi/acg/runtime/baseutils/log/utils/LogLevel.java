/*
 * Holds LogLevelType, an empty annotation that is kept only in source and dropped from class
 * files.
 */
package com.iqiyi.acg.runtime.baseutils.log.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LogLevel {
    @Retention(RetentionPolicy.SOURCE)
    public @interface LogLevelType{}
}
