/*
 * Implements ViewBinding with only a plain View root field, which getRoot returns as it stands.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewMineVipRegionBinding implements ViewBinding {
  @NonNull
  private View root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
