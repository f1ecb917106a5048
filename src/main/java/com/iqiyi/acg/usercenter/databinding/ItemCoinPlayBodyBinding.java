/*
 * Implements ViewBinding over a LinearLayout root that getRoot returns, with no child views bound.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemCoinPlayBodyBinding implements ViewBinding {
  @NonNull
  private LinearLayout root;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }
}
