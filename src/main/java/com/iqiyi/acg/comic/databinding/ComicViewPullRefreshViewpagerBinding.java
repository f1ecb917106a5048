/*
 * Holds a LinearLayout root set once by the private constructor and returned by getRoot; no child
 * views of the layout are bound.
 */
package com.iqiyi.acg.comic.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ComicViewPullRefreshViewpagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ComicViewPullRefreshViewpagerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
