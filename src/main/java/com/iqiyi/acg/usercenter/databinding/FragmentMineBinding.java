/*
 * Implements ViewBinding over a FrameLayout root exposed through getRoot, with no child view
 * references.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  private FrameLayout root;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }
}
