/*
 * Implements ViewBinding for a layout rooted at a RelativeLayout, with getRoot returning the
 * stored rootView field as is.
 */
package com.iqiyi.commonwidget.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SearchBlockHeaderBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
