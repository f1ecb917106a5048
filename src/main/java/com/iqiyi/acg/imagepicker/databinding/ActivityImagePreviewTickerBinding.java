/*
 * View binding for the image preview ticker activity layout; getRoot returns the stored
 * FrameLayout root view.
 */
package com.iqiyi.acg.imagepicker.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityImagePreviewTickerBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
