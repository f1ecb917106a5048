/*
 * Binds an item layout rooted in a RelativeLayout; getRoot returns rootView, and no child views
 * are exposed as fields.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PlayerViewRightpanelVarietyEpisodeItemBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
