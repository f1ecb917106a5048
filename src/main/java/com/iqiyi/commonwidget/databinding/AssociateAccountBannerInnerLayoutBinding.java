/*
 * Implements ViewBinding with a FrameLayout root, where getRoot returns the held rootView field
 * without any view lookups.
 */
package com.iqiyi.commonwidget.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AssociateAccountBannerInnerLayoutBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
