/*
 * Implements the ViewBinding contract for a layout rooted at a ConstraintLayout; getRoot just
 * returns the stored rootView field.
 */
package com.iqiyi.commonwidget.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class PopFeedItemViewMediaBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
