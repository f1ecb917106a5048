/*
 * Holds a StateLayout root view and exposes it through getRoot, so callers receive the StateLayout
 * type directly.
 */
package com.iqiyi.acg.comic.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.commonwidget.StateLayout;

public final class ActivityCreaderBinding implements ViewBinding {
  @NonNull
  private StateLayout rootView;

  @Override
  @NonNull
  public StateLayout getRoot() {
    return rootView;
  }

}
