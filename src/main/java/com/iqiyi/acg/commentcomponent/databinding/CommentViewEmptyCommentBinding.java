/*
 * Exposes a LinearLayout through the ViewBinding getRoot contract, returning the rootView field as
 * it stands, with no child views held.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CommentViewEmptyCommentBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
