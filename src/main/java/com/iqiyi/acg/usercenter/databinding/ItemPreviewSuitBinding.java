/*
 * Implements ViewBinding by returning its stored ConstraintLayout rootView from getRoot; it binds
 * no child views.
 */
package com.iqiyi.acg.usercenter.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ItemPreviewSuitBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
