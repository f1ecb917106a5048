/*
 * Declares DolbyState, an empty annotation retained only at source level.
 */
package com.iqiyi.acg.videoview.panelservice.dolby;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QYDolbyState {

    @Retention(RetentionPolicy.SOURCE)
    public @interface DolbyState{

    }
}
