/*
 * Holds the views of the comment_fragment_picture layout: a back icon, a zoomable picture, a share
 * icon, and like and reply groups that each have a container, a count text and an icon. inflate
 * creates the tree detached, optionally adds it to a parent, and then calls bind. bind resolves
 * all nine child IDs one after another before building the immutable holder around the
 * ConstraintLayout root.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.commentcomponent.R;

import com.iqiyi.qyplayercardview.picturebrowse.view.ZoomableDraweeView;

public final class CommentFragmentPictureBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBackPicture;

  @NonNull
  public final ZoomableDraweeView ivContentPicture;

  @NonNull
  public final ImageView ivShare;

  /**
   * Container for the like count and like icon; the two are held as separate fields, so each can
   * be reached without searching this container.
   */
  @NonNull
  public final LinearLayout likeAction;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final ImageView likeIc;

  /**
   * Reply-side counterpart of likeAction, grouping replyCount and replyIc.
   */
  @NonNull
  public final LinearLayout replyAction;

  @NonNull
  public final TextView replyCount;

  @NonNull
  public final ImageView replyIc;

  private CommentFragmentPictureBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBackPicture, @NonNull ZoomableDraweeView ivContentPicture,
      @NonNull ImageView ivShare, @NonNull LinearLayout likeAction, @NonNull TextView likeCount,
      @NonNull ImageView likeIc, @NonNull LinearLayout replyAction, @NonNull TextView replyCount,
      @NonNull ImageView replyIc) {
    this.rootView = rootView;
    this.ivBackPicture = ivBackPicture;
    this.ivContentPicture = ivContentPicture;
    this.ivShare = ivShare;
    this.likeAction = likeAction;
    this.likeCount = likeCount;
    this.likeIc = likeIc;
    this.replyAction = replyAction;
    this.replyCount = replyCount;
    this.replyIc = replyIc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentFragmentPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds manually only when asked, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.comment_fragment_picture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommentFragmentPictureBinding bind(@NonNull View rootView) {
    String missingId;
    // Checks run in constructor-argument order, so the error always names the earliest missing ID.
    // For example, if like_count and reply_ic are both absent, the message ends in "likeCount",
    // because the break happens before reply_ic is looked up.
    missingId: {
      missingId = "ivBackPicture";
      ImageView ivBackPicture = rootView.findViewById(R.id.iv_back_picture);
      if (ivBackPicture == null) {
        break missingId;
      }

      missingId = "ivContentPicture";
      ZoomableDraweeView ivContentPicture = rootView.findViewById(R.id.iv_content_picture);
      if (ivContentPicture == null) {
        break missingId;
      }

      missingId = "ivShare";
      ImageView ivShare = rootView.findViewById(R.id.iv_share);
      if (ivShare == null) {
        break missingId;
      }

      missingId = "likeAction";
      LinearLayout likeAction = rootView.findViewById(R.id.like_action);
      if (likeAction == null) {
        break missingId;
      }

      missingId = "likeCount";
      TextView likeCount = rootView.findViewById(R.id.like_count);
      if (likeCount == null) {
        break missingId;
      }

      missingId = "likeIc";
      ImageView likeIc = rootView.findViewById(R.id.like_ic);
      if (likeIc == null) {
        break missingId;
      }

      missingId = "replyAction";
      LinearLayout replyAction = rootView.findViewById(R.id.reply_action);
      if (replyAction == null) {
        break missingId;
      }

      missingId = "replyCount";
      TextView replyCount = rootView.findViewById(R.id.reply_count);
      if (replyCount == null) {
        break missingId;
      }

      missingId = "replyIc";
      ImageView replyIc = rootView.findViewById(R.id.reply_ic);
      if (replyIc == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after all nine lookups succeed, so a root of another
      // type passes every check and then throws ClassCastException.
      return new CommentFragmentPictureBinding((ConstraintLayout) rootView, ivBackPicture,
          ivContentPicture, ivShare, likeAction, likeCount, likeIc, replyAction, replyCount,
          replyIc);
    }
    // The message joins a fixed prefix with the camel-cased ID, for example "Missing required view
    // with ID: ivShare".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
