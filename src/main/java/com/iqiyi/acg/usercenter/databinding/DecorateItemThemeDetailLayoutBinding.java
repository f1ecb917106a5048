/*
 * Implements ViewBinding for a layout whose root is typed as ConstraintLayout, exposing only that
 * root via getRoot; it binds no child views.
 */
package com.iqiyi.acg.usercenter.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class DecorateItemThemeDetailLayoutBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout root;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }
}
