/*
 * Implements ViewBinding for a layout with a FrameLayout root, exposing only that root through
 * getRoot and binding no child views.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DecorateItemHeadFrameLayoutBinding implements ViewBinding {
  @NonNull
  private FrameLayout root;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }
}
