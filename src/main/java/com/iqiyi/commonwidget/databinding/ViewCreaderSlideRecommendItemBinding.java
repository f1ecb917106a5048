/*
 * Exposes a LinearLayout as the root view that the ViewBinding interface requires; getRoot returns
 * the stored rootView field.
 */
package com.iqiyi.commonwidget.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewCreaderSlideRecommendItemBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
