/*
 * View binding whose getRoot returns the RelativeLayout in rootView, and which declares no child
 * view fields.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityCommunityFollowListBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
