/*
 * Implements ViewBinding by returning its FrameLayout root field from getRoot, with the return
 * type narrowed to FrameLayout for callers.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewHolderWorksItemLayoutBinding implements ViewBinding {

  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
