/*
 * Implements ViewBinding with a root typed only as View, exposing it through getRoot and binding
 * no child views.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogCoinPlayProductMultipleItemOneBinding implements ViewBinding {
  @NonNull
  private View root;

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }
}
