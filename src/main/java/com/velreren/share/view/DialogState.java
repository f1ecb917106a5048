/*
 * Memberless annotation kept only in source, with no target restriction.
 */
package com.velreren.share.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DialogState {
}
