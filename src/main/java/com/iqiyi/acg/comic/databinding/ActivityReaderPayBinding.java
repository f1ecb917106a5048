/*
 * Keeps a ConstraintLayout root view field and exposes it through getRoot, typed so callers can
 * use ConstraintLayout methods directly.
 */
package com.iqiyi.acg.comic.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityReaderPayBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
