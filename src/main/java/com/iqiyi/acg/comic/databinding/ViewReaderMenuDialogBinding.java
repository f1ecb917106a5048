/*
 * Exposes its root as a FrameLayout through getRoot, so callers holding this ViewBinding get the
 * concrete type directly.
 */
package com.iqiyi.acg.comic.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewReaderMenuDialogBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootLayout;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }
}
