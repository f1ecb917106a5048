/*
 * Implements ViewBinding over a RelativeLayout root that getRoot returns, with no child views
 * bound.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemDecorateStoreBinding implements ViewBinding {
  @NonNull
  private RelativeLayout root;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }
}
