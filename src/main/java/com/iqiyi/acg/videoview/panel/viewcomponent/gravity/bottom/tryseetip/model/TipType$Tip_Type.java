/*
 * Member-less annotation kept only in source, so it leaves no trace in class files.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.bottom.tryseetip.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface TipType$Tip_Type {
}
