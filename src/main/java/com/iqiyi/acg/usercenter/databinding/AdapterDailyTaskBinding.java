/*
 * Implements ViewBinding for a layout with a LinearLayout root, exposing only that root through
 * getRoot and binding no child views.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AdapterDailyTaskBinding implements ViewBinding {
  @NonNull
  private LinearLayout root;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }
}
