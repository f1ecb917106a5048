/*
 * Implements ViewBinding by exposing a stored ConstraintLayout as the root view.
 */
package com.iqiyi.commonwidget.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SearchResultCommonItemOneBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The covariant ConstraintLayout return type lets callers skip casting.
    return rootView;
  }
}
