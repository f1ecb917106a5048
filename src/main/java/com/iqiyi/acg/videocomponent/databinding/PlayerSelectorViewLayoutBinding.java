/*
 * Binds a layout whose root is itself an ImageView, so getRoot returns that ImageView directly.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PlayerSelectorViewLayoutBinding implements ViewBinding {
  @NonNull
  private ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
