/*
 * Holds a ConstraintLayout as the root of a view binding; getRoot returns the stored field, and
 * the class declares nothing else.
 */
package com.iqiyi.acg.videocomponent.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class PlayerPortraintDefBottomBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
