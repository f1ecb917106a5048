/*
 * Holds typed references to the views of the rank_fragment_rank_list layout, whose root is a
 * ConstraintLayout. inflate creates the view and passes it to bind, which looks up the six IDs in
 * order. It builds the binding only if all are found; otherwise it throws a NullPointerException
 * naming the first missing one.
 */
package com.iqiyi.acg.rank.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.rank.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * This class contains references to the views with IDs in the
 * layout file.
 */
public final class RankFragmentRankListBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root, so the layout root must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView ivSkeletonRank;

  /**
   * Two separate LoadingView fields, bound from the distinct IDs loadView_content_rank and
   * loadView_rank.
   */
  @NonNull
  public final LoadingView loadViewContentRank;

  @NonNull
  public final LoadingView loadViewRank;

  @NonNull
  public final RecyclerView rvContentRank;

  @NonNull
  public final RecyclerView rvNavigationRank;

  @NonNull
  public final SmartRefreshLayout srlContentRank;

  private RankFragmentRankListBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleDraweeView ivSkeletonRank, @NonNull LoadingView loadViewContentRank,
      @NonNull LoadingView loadViewRank, @NonNull RecyclerView rvContentRank,
      @NonNull RecyclerView rvNavigationRank, @NonNull SmartRefreshLayout srlContentRank) {
    this.rootView = rootView;
    this.ivSkeletonRank = ivSkeletonRank;
    this.loadViewContentRank = loadViewContentRank;
    this.loadViewRank = loadViewRank;
    this.rvContentRank = rvContentRank;
    this.rvNavigationRank = rvNavigationRank;
    this.srlContentRank = srlContentRank;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RankFragmentRankListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false to the inflater and applied by hand below, so parent only
    // supplies layout params at this point; it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.rank_fragment_rank_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RankFragmentRankListBinding bind(@NonNull View rootView) {
    // Holds the name of the view that is checked last, reported if it is missing.
    String missingName;
    // Every break jumps past the return to the throw; missingName then names the view whose lookup
    // failed.
    missingId: {
      missingName = "ivSkeletonRank";
      // Casts assume the declared view classes; a mismatched class fails with ClassCastException
      // rather than the missing-view error.
      SimpleDraweeView ivSkeletonRank = (SimpleDraweeView) rootView.findViewById(R.id.iv_skeleton_rank);
      if (ivSkeletonRank == null) {
        break missingId;
      }

      missingName = "loadViewContentRank";
      LoadingView loadViewContentRank = (LoadingView) rootView.findViewById(R.id.loadView_content_rank);
      if (loadViewContentRank == null) {
        break missingId;
      }

      missingName = "loadViewRank";
      LoadingView loadViewRank = (LoadingView) rootView.findViewById(R.id.loadView_rank);
      if (loadViewRank == null) {
        break missingId;
      }

      missingName = "rvContentRank";
      RecyclerView rvContentRank = (RecyclerView) rootView.findViewById(R.id.rv_content_rank);
      if (rvContentRank == null) {
        break missingId;
      }

      missingName = "rvNavigationRank";
      RecyclerView rvNavigationRank = (RecyclerView) rootView.findViewById(R.id.rv_navigation_rank);
      if (rvNavigationRank == null) {
        break missingId;
      }

      missingName = "srlContentRank";
      SmartRefreshLayout srlContentRank = (SmartRefreshLayout) rootView.findViewById(R.id.srl_content_rank);
      if (srlContentRank == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded.
      return new RankFragmentRankListBinding((ConstraintLayout) rootView, ivSkeletonRank,
          loadViewContentRank, loadViewRank, rvContentRank, rvNavigationRank, srlContentRank);
    }
    // Example: a layout without srl_content_rank passes the first five checks and fails here with
    // srlContentRank in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
