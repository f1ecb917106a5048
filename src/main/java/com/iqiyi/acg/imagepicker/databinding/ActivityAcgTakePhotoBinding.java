/*
 * View binding for the take-photo activity layout; getRoot returns the stored root view typed as
 * its ConstraintLayout.
 */
package com.iqiyi.acg.imagepicker.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityAcgTakePhotoBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
