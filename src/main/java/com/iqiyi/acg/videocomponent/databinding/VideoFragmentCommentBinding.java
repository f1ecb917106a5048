/*
 * Wraps an already inflated comment fragment view in typed references. bind looks up the input
 * area, the loading view, the RecyclerView and the SmartRefreshLayout by id, in that order, and
 * builds the binding only if all four exist. The input area is not kept as a raw view but bound
 * again through ViewCommentInputBinding, so its own required children are checked too. bind is the
 * only factory here, so callers must inflate the layout themselves before calling it.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.databinding.ViewCommentInputBinding;
import com.iqiyi.acg.videocomponent.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class VideoFragmentCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the included input layout, produced by ViewCommentInputBinding.bind rather
   * than stored as a raw view.
   */
  @NonNull
  public final ViewCommentInputBinding includeInputCommentFragment;

  @NonNull
  public final LoadingView loadingViewCommentFragment;

  @NonNull
  public final RecyclerView rvContentCommentFragment;

  @NonNull
  public final SmartRefreshLayout srlContentCommentFragment;

  private VideoFragmentCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewCommentInputBinding includeInputCommentFragment,
      @NonNull LoadingView loadingViewCommentFragment,
      @NonNull RecyclerView rvContentCommentFragment,
      @NonNull SmartRefreshLayout srlContentCommentFragment) {
    this.rootView = rootView;
    this.includeInputCommentFragment = includeInputCommentFragment;
    this.loadingViewCommentFragment = loadingViewCommentFragment;
    this.rvContentCommentFragment = rvContentCommentFragment;
    this.srlContentCommentFragment = srlContentCommentFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoFragmentCommentBinding bind(@NonNull View rootView) {
    // Each lookup first records the name of its view so the exception can report the missing one.
    String missingId;
    // Any break leaves this labeled block and falls through to the throw below, carrying the name
    // set just before it.
    missingId: {
      missingId = "includeInputCommentFragment";
      View includeInputCommentFragment = rootView.findViewById(R.id.include_input_comment_fragment);
      if (includeInputCommentFragment == null) {
        break missingId;
      }
      // If the nested bind fails it throws from there, so the loading, list and refresh views are
      // never looked up.
      ViewCommentInputBinding binding_includeInputCommentFragment = ViewCommentInputBinding.bind(includeInputCommentFragment);

      missingId = "loadingViewCommentFragment";
      LoadingView loadingViewCommentFragment = rootView.findViewById(R.id.loading_view_comment_fragment);
      if (loadingViewCommentFragment == null) {
        break missingId;
      }

      missingId = "rvContentCommentFragment";
      RecyclerView rvContentCommentFragment = rootView.findViewById(R.id.rv_content_comment_fragment);
      if (rvContentCommentFragment == null) {
        break missingId;
      }

      missingId = "srlContentCommentFragment";
      SmartRefreshLayout srlContentCommentFragment = rootView.findViewById(R.id.srl_content_comment_fragment);
      if (srlContentCommentFragment == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the root must be a ConstraintLayout or the
      // cast throws.
      return new VideoFragmentCommentBinding((ConstraintLayout) rootView,
          binding_includeInputCommentFragment, loadingViewCommentFragment,
          rvContentCommentFragment, srlContentCommentFragment);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
