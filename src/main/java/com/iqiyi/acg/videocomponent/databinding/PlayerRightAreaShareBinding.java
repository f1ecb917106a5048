/*
 * Holds a NestedScrollView as the root of a view binding and returns it from getRoot, binding no
 * child views.
 */
package com.iqiyi.acg.videocomponent.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

public final class PlayerRightAreaShareBinding implements ViewBinding {
  @NonNull
  private NestedScrollView rootView;

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

}
