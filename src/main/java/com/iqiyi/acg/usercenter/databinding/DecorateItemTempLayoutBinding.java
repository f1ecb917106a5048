/*
 * Implements ViewBinding for a layout with a RelativeLayout root, exposing only that root through
 * getRoot and binding no child views.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DecorateItemTempLayoutBinding implements ViewBinding {
  @NonNull
  private RelativeLayout root;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }
}
