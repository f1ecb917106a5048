/*
 * Implements ViewBinding with a CustomMineContainer as the root type returned by getRoot, and
 * binds no child views.
 */
package com.iqiyi.acg.usercenter.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.usercenter.CustomMineContainer;

public final class FragmentPcMineBinding implements ViewBinding {
  @NonNull
  private CustomMineContainer root;

  @Override
  @NonNull
  public CustomMineContainer getRoot() {
    return root;
  }
}
