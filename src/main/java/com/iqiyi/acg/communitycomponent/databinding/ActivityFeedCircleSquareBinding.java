/*
 * View binding that exposes only its ConstraintLayout root, returned by getRoot from rootView,
 * with no child view fields.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityFeedCircleSquareBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
