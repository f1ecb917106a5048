/*
 * Returns its FrameLayout field from getRoot to satisfy ViewBinding; it binds no child views and
 * offers no inflate or bind.
 */
package com.iqiyi.acg.comic.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CreaderViewToolbarBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
