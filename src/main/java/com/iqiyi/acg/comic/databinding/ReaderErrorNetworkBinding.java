/*
 * Wraps a LinearLayout as a view binding's root. The private constructor keeps the instance, and
 * getRoot returns that same object.
 */
package com.iqiyi.acg.comic.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ReaderErrorNetworkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ReaderErrorNetworkBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
