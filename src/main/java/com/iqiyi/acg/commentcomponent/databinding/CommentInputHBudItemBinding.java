package com.iqiyi.acg.commentcomponent.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Exposes a SimpleDraweeView directly as the ViewBinding root through getRoot, returning the
 * rootView field as it stands.
 */
public final class CommentInputHBudItemBinding implements ViewBinding {
  @NonNull
  private SimpleDraweeView rootView;

  @Override
  @NonNull
  public SimpleDraweeView getRoot() {
    return rootView;
  }
}
