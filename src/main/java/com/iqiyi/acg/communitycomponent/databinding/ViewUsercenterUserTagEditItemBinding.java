/*
 * Implements ViewBinding by returning its ImageView root field from getRoot, with the return type
 * narrowed to ImageView for callers.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewUsercenterUserTagEditItemBinding implements ViewBinding {

  @NonNull
  private ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

}
