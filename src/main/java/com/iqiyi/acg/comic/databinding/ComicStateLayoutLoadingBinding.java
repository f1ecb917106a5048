/*
 * Implements ViewBinding by returning the stored rootView from getRoot, typed as plain View rather
 * than a layout class.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ComicStateLayoutLoadingBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
