/*
 * Implements ViewBinding by handing back one ConstraintLayout root through getRoot, and keeps no
 * references to any child views.
 */
package com.iqiyi.acg.usercenter.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class UserCenterFragmentTaskBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
