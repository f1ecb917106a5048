/*
 * View binding whose getRoot returns the CoordinatorLayout held in rootView, and which declares no
 * child view fields.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityFeedTagDetailBinding implements ViewBinding {
  @NonNull
  private CoordinatorLayout rootView;

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }
}
