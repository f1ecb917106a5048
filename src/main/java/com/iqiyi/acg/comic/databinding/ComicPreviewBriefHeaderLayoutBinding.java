/*
 * Implements ViewBinding so callers reach this layout's LinearLayout root through getRoot, which
 * returns the stored rootView field.
 */
package com.iqiyi.acg.comic.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ComicPreviewBriefHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
