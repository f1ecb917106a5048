/*
 * View binding for the image grid activity layout; getRoot returns the stored LinearLayout root
 * view.
 */
package com.iqiyi.acg.imagepicker.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityImageGridBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
