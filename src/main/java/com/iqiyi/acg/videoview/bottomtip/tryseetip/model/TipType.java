/*
 * Declares Tip_Type, a member-less annotation retained only at source level.
 */
package com.iqiyi.acg.videoview.bottomtip.tryseetip.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TipType {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Tip_Type {

    }
}
