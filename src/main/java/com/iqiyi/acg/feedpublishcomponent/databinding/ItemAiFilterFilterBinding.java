/*
 * Exposes a layout whose root is a single ImageView through ViewBinding's getRoot, with no other
 * view references.
 */
package com.iqiyi.acg.feedpublishcomponent.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemAiFilterFilterBinding implements ViewBinding {
  @NonNull
  private ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

}
