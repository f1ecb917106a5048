/*
 * Implements ViewBinding with only a RelativeLayout root field, which getRoot returns as it
 * stands.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewPcMineUserinfoBinding implements ViewBinding {
  @NonNull
  private RelativeLayout root;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }
}
