/*
 * Wraps a RelativeLayout as a view binding's root. The private constructor stores the instance,
 * and getRoot hands back exactly that object.
 */
package com.iqiyi.acg.comic.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CreaderViewCatalogItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private CreaderViewCatalogItemBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
