/*
 * Implements ViewBinding by returning its LinearLayout rootView field from getRoot, the class's
 * only state.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewMineCommunityInfoBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
