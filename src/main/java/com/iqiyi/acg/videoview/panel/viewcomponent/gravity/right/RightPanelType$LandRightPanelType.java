/*
 * Member-less annotation kept only in source, absent from class files at run time.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RightPanelType$LandRightPanelType {
}
