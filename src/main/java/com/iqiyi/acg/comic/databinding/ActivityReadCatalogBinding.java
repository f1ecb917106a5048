/*
 * Wraps a ReaderCatalogLayout as a view binding's root. The private constructor stores that
 * instance, and getRoot returns it unchanged.
 */
package com.iqiyi.acg.comic.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.comic.creader.catalog.ReaderCatalogLayout;

public final class ActivityReadCatalogBinding implements ViewBinding {
  @NonNull
  private final ReaderCatalogLayout rootView;

  private ActivityReadCatalogBinding(@NonNull ReaderCatalogLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ReaderCatalogLayout getRoot() {
    return rootView;
  }

}
