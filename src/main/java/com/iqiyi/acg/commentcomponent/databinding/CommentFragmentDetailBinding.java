/*
 * Holds the views of the comment_fragment_detail layout: a guideline, a close icon, a loading
 * view, a title, and a RecyclerView inside a SmartRefreshLayout. It also holds an input area,
 * which it wraps in its own nested ViewCommentInputBinding. Callers obtain an instance through
 * inflate, which builds the layout and then delegates to bind, or by calling bind directly on an
 * existing view tree. All fields are final and set once in the private constructor.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class CommentFragmentDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineComment;

  /**
   * Child binding built from the included input view, so its inner views are reached through this
   * object rather than directly from the root.
   */
  @NonNull
  public final ViewCommentInputBinding includeInputCommentDetailFragment;

  @NonNull
  public final ImageView ivCloseCommentDetail;

  @NonNull
  public final LoadingView lvComment;

  @NonNull
  public final RecyclerView rvContentComment;

  @NonNull
  public final SmartRefreshLayout srlContentComment;

  @NonNull
  public final TextView tvTitleDetailComment;

  private CommentFragmentDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineComment,
      @NonNull ViewCommentInputBinding includeInputCommentDetailFragment,
      @NonNull ImageView ivCloseCommentDetail, @NonNull LoadingView lvComment,
      @NonNull RecyclerView rvContentComment, @NonNull SmartRefreshLayout srlContentComment,
      @NonNull TextView tvTitleDetailComment) {
    this.rootView = rootView;
    this.guidelineComment = guidelineComment;
    this.includeInputCommentDetailFragment = includeInputCommentDetailFragment;
    this.ivCloseCommentDetail = ivCloseCommentDetail;
    this.lvComment = lvComment;
    this.rvContentComment = rvContentComment;
    this.srlContentComment = srlContentComment;
    this.tvTitleDetailComment = tvTitleDetailComment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommentFragmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the resulting root is what bind receives; when attachToParent
    // is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.comment_fragment_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up seven IDs in declaration order and casts rootView to ConstraintLayout, so a root of
   * any other type throws ClassCastException after all lookups succeed.
   */
  @NonNull
  public static CommentFragmentDetailBinding bind(@NonNull View rootView) {
    String missingId;
    // Each lookup first records its camel-cased ID name and then breaks out of the block on null.
    // For example, with guideline_comment and the include present but iv_close_comment_detail
    // absent, the message ends in "ivCloseCommentDetail".
    missingId: {
      missingId = "guidelineComment";
      Guideline guidelineComment = rootView.findViewById(R.id.guideline_comment);
      if (guidelineComment == null) {
        break missingId;
      }

      missingId = "includeInputCommentDetailFragment";
      View includeInputCommentDetailFragment =
          rootView.findViewById(R.id.include_input_comment_detail_fragment);
      if (includeInputCommentDetailFragment == null) {
        break missingId;
      }
      // Runs only after the include view is found and before ivCloseCommentDetail is checked, so
      // any exception the nested bind raises surfaces ahead of the remaining lookups.
      ViewCommentInputBinding binding_includeInputCommentDetailFragment = ViewCommentInputBinding.bind(includeInputCommentDetailFragment);

      missingId = "ivCloseCommentDetail";
      ImageView ivCloseCommentDetail = rootView.findViewById(R.id.iv_close_comment_detail);
      if (ivCloseCommentDetail == null) {
        break missingId;
      }

      missingId = "lvComment";
      LoadingView lvComment = rootView.findViewById(R.id.lv_comment);
      if (lvComment == null) {
        break missingId;
      }

      missingId = "rvContentComment";
      RecyclerView rvContentComment = rootView.findViewById(R.id.rv_content_comment);
      if (rvContentComment == null) {
        break missingId;
      }

      missingId = "srlContentComment";
      SmartRefreshLayout srlContentComment = rootView.findViewById(R.id.srl_content_comment);
      if (srlContentComment == null) {
        break missingId;
      }

      missingId = "tvTitleDetailComment";
      TextView tvTitleDetailComment = rootView.findViewById(R.id.tv_title_detail_comment);
      if (tvTitleDetailComment == null) {
        break missingId;
      }

      return new CommentFragmentDetailBinding((ConstraintLayout) rootView, guidelineComment,
          binding_includeInputCommentDetailFragment, ivCloseCommentDetail, lvComment,
          rvContentComment, srlContentComment, tvTitleDetailComment);
    }
    // Reached only through a break, since a successful pass returns from inside the labeled block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
