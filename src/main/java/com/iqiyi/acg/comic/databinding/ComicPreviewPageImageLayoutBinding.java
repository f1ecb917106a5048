/*
 * Implements ViewBinding so callers reach this layout's RelativeLayout root through getRoot, which
 * returns the stored rootView field.
 */
package com.iqiyi.acg.comic.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ComicPreviewPageImageLayoutBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
