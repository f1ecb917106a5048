/*
 * Implements ViewBinding with a plain View as root type, returned by getRoot, and binds no child
 * views.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCoinPlayBodyProductBinding implements ViewBinding {
  @NonNull
  private View root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
