/*
 * Exposes a RelativeLayout through the ViewBinding getRoot contract, returning the rootView field
 * as it stands, with no child views held.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EmotionIndicatorEmoticonBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
