/*
 * Wraps a plain View as a view binding's root. The private constructor stores it, and getRoot
 * returns that same instance.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ComicViewRecommendForReaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ComicViewRecommendForReaderBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
