/*
 * Declares an empty annotation kept only at source level, with no elements.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.dolby;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface QYDolbyState$DolbyState {
}
