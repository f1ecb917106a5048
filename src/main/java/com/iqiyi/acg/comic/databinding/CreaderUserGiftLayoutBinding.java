/*
 * Returns its View field from the ViewBinding getRoot method; no child views are bound and no
 * factory methods exist.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CreaderUserGiftLayoutBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
