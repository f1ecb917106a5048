/*
 * Implements ViewBinding so callers reach this layout's ConstraintLayout root through getRoot,
 * which returns the stored rootView field.
 */
package com.iqiyi.acg.comic.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ComicGridItemLayoutBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
