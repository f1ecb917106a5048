/*
 * Exposes a single root view through getRoot; there are no child view fields and no inflate or
 * bind factories.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CommentViewLongFeedDetailBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
