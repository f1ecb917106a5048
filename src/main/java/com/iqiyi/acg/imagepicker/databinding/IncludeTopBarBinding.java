/*
 * View binding for the included top bar layout; getRoot returns the stored RelativeLayout root
 * view.
 */
package com.iqiyi.acg.imagepicker.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludeTopBarBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
