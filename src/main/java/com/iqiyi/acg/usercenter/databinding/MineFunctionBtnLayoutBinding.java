/*
 * Implements ViewBinding by returning its stored rootView, typed as a plain View, from getRoot.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MineFunctionBtnLayoutBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
