/*
 * Wraps the comment_fragment_input layout: a FrameLayout root holding a single
 * ComicCommentInputView. inflate builds the layout and hands it to bind, which either returns the
 * holder or throws a NullPointerException naming the missing ID.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.widget.ComicCommentInputView;

public final class CommentFragmentInputBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComicCommentInputView ccivInputFragment;

  private CommentFragmentInputBinding(@NonNull FrameLayout rootView,
      @NonNull ComicCommentInputView ccivInputFragment) {
    this.rootView = rootView;
    this.ccivInputFragment = ccivInputFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentFragmentInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches to parent separately, after inflating, so a true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.comment_fragment_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentFragmentInputBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      // The error names "ccivInputFragment" when cciv_input_fragment is absent; any root other
      // than a FrameLayout fails at the cast instead.
      missingId = "ccivInputFragment";
      ComicCommentInputView ccivInputFragment = rootView.findViewById(R.id.cciv_input_fragment);
      if (ccivInputFragment == null) {
        break missingId;
      }

      return new CommentFragmentInputBinding((FrameLayout) rootView, ccivInputFragment);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
