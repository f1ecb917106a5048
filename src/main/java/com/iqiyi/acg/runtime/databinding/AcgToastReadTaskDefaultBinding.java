/*
 * View binding whose getRoot returns the stored ConstraintLayout root view; it exposes no child
 * views at all.
 */
package com.iqiyi.acg.runtime.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class AcgToastReadTaskDefaultBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
