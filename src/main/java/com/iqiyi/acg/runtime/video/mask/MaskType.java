/*
 * Holds Type, an empty annotation that is kept only in source and dropped from class files.
 */
package com.iqiyi.acg.runtime.video.mask;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MaskType {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{}
}
