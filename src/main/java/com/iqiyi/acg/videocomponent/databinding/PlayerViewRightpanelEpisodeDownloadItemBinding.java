/*
 * Binds an item layout with a FrameLayout root; callers reach that root only through getRoot,
 * which returns rootView.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 选集界面下载按钮
 */
public final class PlayerViewRightpanelEpisodeDownloadItemBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
