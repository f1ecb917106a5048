/*
 * Holds a plain View as the root and returns it from getRoot, with no child views bound.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewAuthorNameBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
