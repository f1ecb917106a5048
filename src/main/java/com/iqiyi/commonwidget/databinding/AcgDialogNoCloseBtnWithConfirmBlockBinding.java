/*
 * Implements ViewBinding over a RelativeLayout root; getRoot returns the private rootView field
 * with no lookup or transformation.
 */
package com.iqiyi.commonwidget.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AcgDialogNoCloseBtnWithConfirmBlockBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
