/*
 * Implements ViewBinding by returning its stored RelativeLayout rootView from getRoot; it binds no
 * child views.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MineViewFunctionItemBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
