/*
 * Holds a FrameLayout as root view; getRoot narrows the ViewBinding return type so callers need no
 * cast.
 */
package com.iqiyi.acg.comic.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityFlatComicDetailBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
