/*
 * View binding whose getRoot returns the LinearLayout held in rootView, and which declares no
 * child view fields.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPartitionBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
