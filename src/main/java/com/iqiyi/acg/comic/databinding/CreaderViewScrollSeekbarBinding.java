/*
 * Wraps a FrameLayout as a view binding's root. The private constructor keeps the instance, and
 * getRoot returns that same object.
 */
package com.iqiyi.acg.comic.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CreaderViewScrollSeekbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private CreaderViewScrollSeekbarBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
