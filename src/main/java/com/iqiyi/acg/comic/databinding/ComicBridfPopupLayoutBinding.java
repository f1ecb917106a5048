/*
 * Keeps a ScrollView as root view and returns it from getRoot, typed as ScrollView so scrolling
 * methods are reachable directly.
 */
package com.iqiyi.acg.comic.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ComicBridfPopupLayoutBinding implements ViewBinding {
  @NonNull
  private ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

}
