/*
 * Binds the comment_view_comment_background layout: a FrameLayout root holding a background image
 * and a text view for the fans number. inflate builds the tree and passes it to bind, which looks
 * up both views and then returns the holder or throws naming the first missing ID.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.ConcertOneRegularTextView;
import com.iqiyi.acg.commentcomponent.R;

public final class CommentViewCommentBackgroundBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SimpleDraweeView ivCommentBg;

  @NonNull
  public final ConcertOneRegularTextView tvCommentFansNo;

  private CommentViewCommentBackgroundBinding(@NonNull FrameLayout rootView,
      @NonNull SimpleDraweeView ivCommentBg,
      @NonNull ConcertOneRegularTextView tvCommentFansNo) {
    this.rootView = rootView;
    this.ivCommentBg = ivCommentBg;
    this.tvCommentFansNo = tvCommentFansNo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentViewCommentBackgroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and then calls addView itself when asked, so bind always
    // receives the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.comment_view_comment_background, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentViewCommentBackgroundBinding bind(@NonNull View rootView) {
    String missingId;
    // The image is checked before the text; if both are missing, only "ivCommentBg" is reported.
    missingId: {
      missingId = "ivCommentBg";
      SimpleDraweeView ivCommentBg = rootView.findViewById(R.id.iv_comment_bg);
      if (ivCommentBg == null) {
        break missingId;
      }

      missingId = "tvCommentFansNo";
      ConcertOneRegularTextView tvCommentFansNo = rootView.findViewById(R.id.tv_comment_fans_no);
      if (tvCommentFansNo == null) {
        break missingId;
      }

      // Casting to FrameLayout requires the bound root to be that type, otherwise
      // ClassCastException follows the successful lookups.
      return new CommentViewCommentBackgroundBinding((FrameLayout) rootView, ivCommentBg,
          tvCommentFansNo);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
