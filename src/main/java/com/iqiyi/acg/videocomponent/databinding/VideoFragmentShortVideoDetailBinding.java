/*
 * Binds a fragment layout rooted in a StateLayout widget; getRoot returns the rootView field with
 * that type.
 */
package com.iqiyi.acg.videocomponent.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.commonwidget.StateLayout;

public final class VideoFragmentShortVideoDetailBinding implements ViewBinding {
  @NonNull
  private StateLayout rootView;

  @Override
  @NonNull
  public StateLayout getRoot() {
    return rootView;
  }
}
