/*
 * Implements ViewBinding with a bare View root, and getRoot returns the held rootView field
 * unchanged.
 */
package com.iqiyi.commonwidget.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DividerHalfDpBlackTransBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
