/*
 * Holds a source-only annotation type, Type, with no members.
 */
package com.iqiyi.acg.video.manager.mask;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MaskType {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{

    }
}
