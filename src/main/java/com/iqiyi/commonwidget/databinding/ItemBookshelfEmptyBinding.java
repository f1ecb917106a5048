/*
 * Implements the ViewBinding contract for a layout whose root is a LoadingView, returning the
 * rootView field from getRoot.
 */
package com.iqiyi.commonwidget.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.LoadingView;

public final class ItemBookshelfEmptyBinding implements ViewBinding {
  @NonNull
  private LoadingView rootView;

  @Override
  @NonNull
  public LoadingView getRoot() {
    return rootView;
  }
}
