/*
 * View binding whose getRoot returns its stored root, a SwipeBackLayout from the danmaku swipeback
 * widgets; it exposes no child views.
 */
package com.iqiyi.acg.runtime.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.danmaku.widget.swipeback.SwipeBackLayout;

public final class SwipebackLayoutBinding implements ViewBinding {
  @NonNull
  private SwipeBackLayout rootView;

  @Override
  @NonNull
  public SwipeBackLayout getRoot() {
    return rootView;
  }
}
