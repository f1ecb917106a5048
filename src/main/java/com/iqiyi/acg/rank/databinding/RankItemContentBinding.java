package com.iqiyi.acg.rank.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * This class does not contain any references to the layout views.
 */
public final class RankItemContentBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Narrows the ViewBinding return type to FrameLayout, so callers need no cast.
    return rootView;
  }
}
