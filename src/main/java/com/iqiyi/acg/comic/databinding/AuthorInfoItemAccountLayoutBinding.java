/*
 * Holds a plain View root view, so getRoot returns the base View type rather than any narrower
 * layout class.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AuthorInfoItemAccountLayoutBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
