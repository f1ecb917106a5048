/*
 * Declares LandRightPanelType, an empty annotation retained only at source level.
 */
package com.iqiyi.acg.videoview.panelservice;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RightPanelType {

    @Retention(RetentionPolicy.SOURCE)
    public @interface LandRightPanelType{

    }
}
