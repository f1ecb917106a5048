/*
 * Implements ViewBinding with a LinearLayout root field as its only state, and getRoot returns
 * that field as a LinearLayout.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PlayerCenterTipsBufferingBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
