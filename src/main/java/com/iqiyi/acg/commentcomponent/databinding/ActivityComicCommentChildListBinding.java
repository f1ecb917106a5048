/*
 * Exposes a ConstraintLayout as the ViewBinding root; getRoot returns whatever the rootView field
 * currently holds, with no other views bound.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityComicCommentChildListBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
