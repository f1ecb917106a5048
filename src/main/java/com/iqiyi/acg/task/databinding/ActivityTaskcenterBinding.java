/*
 * Implements ViewBinding by returning the FrameLayout kept in the private rootView field as the
 * binding's root view.
 */
package com.iqiyi.acg.task.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityTaskcenterBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
