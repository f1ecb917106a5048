/*
 * Implements ViewBinding over a LinearLayout root, returning the private rootView field from
 * getRoot with no other members.
 */
package com.iqiyi.commonwidget.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CartoonDialogThreeButtonBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
