/*
 * Holds a LinearLayout root view and returns it from getRoot with that narrower type, so callers
 * need no cast.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityCaptureShareBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
