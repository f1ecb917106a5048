/*
 * Exposes a FrameLayout through the ViewBinding getRoot contract, returning the rootView field as
 * it stands, with no child views held.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityComicCommentReportBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
