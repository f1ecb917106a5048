/*
 * Holds a FrameLayout root view and returns it from getRoot with the narrower FrameLayout type for
 * callers.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EpisodeCatalogFragmentTitleBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
