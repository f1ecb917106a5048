/*
 * Holds typed references to the views of the rank_activity_ranking_list layout, whose root is a
 * CoordinatorLayout. Both inflate methods inflate the layout and hand the root to bind. bind looks
 * up each view ID in a fixed order and either builds the binding or throws a NullPointerException
 * naming the first view it could not find.
 */
package com.iqiyi.acg.rank.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.rank.R;

/**
 * This class contains references to the views with IDs in the
 * layout file.
 */
public final class RankActivityRankingListBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root, so the layout root must be a CoordinatorLayout or a
   * ClassCastException follows.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public view field is final and set once by the constructor from bind's lookups, so it is
   * never null on a built binding.
   */
  @NonNull
  public final AppBarLayout ablTopRank;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarRank;

  @NonNull
  public final ImageView ivBackRank;

  @NonNull
  public final ImageView ivHintRank;

  @NonNull
  public final FrameLayout layoutActionbarRank;

  @NonNull
  public final GreenEpisodeTabLayout rankTab;

  @NonNull
  public final View viewBgRank;

  @NonNull
  public final ViewPager vpContentRank;

  private RankActivityRankingListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout ablTopRank, @NonNull CollapsingToolbarLayout collapsingToolbarRank,
      @NonNull ImageView ivBackRank, @NonNull ImageView ivHintRank,
      @NonNull FrameLayout layoutActionbarRank, @NonNull GreenEpisodeTabLayout rankTab,
      @NonNull View viewBgRank, @NonNull ViewPager vpContentRank) {
    this.rootView = rootView;
    this.ablTopRank = ablTopRank;
    this.collapsingToolbarRank = collapsingToolbarRank;
    this.ivBackRank = ivBackRank;
    this.ivHintRank = ivHintRank;
    this.layoutActionbarRank = layoutActionbarRank;
    this.rankTab = rankTab;
    this.viewBgRank = viewBgRank;
    this.vpContentRank = vpContentRank;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RankActivityRankingListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so layout parameters declared on the root element are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RankActivityRankingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; the parent only resolves layout params here,
    // and attaching is done by hand below.
    View root = inflater.inflate(R.layout.rank_activity_ranking_list, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RankActivityRankingListBinding bind(@NonNull View rootView) {
    // Holds the name of the view that is checked last, reported if it is missing.
    String missingName;
    // Labeled block: any break skips the constructor and falls through to the throw, with
    // missingName still set to the view that failed.
    missingId: {
      missingName = "ablTopRank";
      // Each cast assumes the view under the ID has the declared type; a view of another class
      // throws ClassCastException instead of the NullPointerException below.
      AppBarLayout ablTopRank = (AppBarLayout) rootView.findViewById(R.id.abl_top_rank);
      if (ablTopRank == null) {
        break missingId;
      }

      missingName = "collapsingToolbarRank";
      CollapsingToolbarLayout collapsingToolbarRank = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsing_toolbar_rank);
      if (collapsingToolbarRank == null) {
        break missingId;
      }

      missingName = "ivBackRank";
      ImageView ivBackRank = (ImageView) rootView.findViewById(R.id.iv_back_rank);
      if (ivBackRank == null) {
        break missingId;
      }

      missingName = "ivHintRank";
      ImageView ivHintRank = (ImageView) rootView.findViewById(R.id.iv_hint_rank);
      if (ivHintRank == null) {
        break missingId;
      }

      missingName = "layoutActionbarRank";
      FrameLayout layoutActionbarRank = (FrameLayout) rootView.findViewById(R.id.layout_actionbar_rank);
      if (layoutActionbarRank == null) {
        break missingId;
      }

      missingName = "rankTab";
      GreenEpisodeTabLayout rankTab = (GreenEpisodeTabLayout) rootView.findViewById(R.id.rank_tab);
      if (rankTab == null) {
        break missingId;
      }

      missingName = "viewBgRank";
      // No cast here, so any View class is accepted for this ID.
      View viewBgRank = rootView.findViewById(R.id.view_bg_rank);
      if (viewBgRank == null) {
        break missingId;
      }

      missingName = "vpContentRank";
      ViewPager vpContentRank = (ViewPager) rootView.findViewById(R.id.vp_content_rank);
      if (vpContentRank == null) {
        break missingId;
      }

      return new RankActivityRankingListBinding((CoordinatorLayout) rootView, ablTopRank,
          collapsingToolbarRank, ivBackRank, ivHintRank, layoutActionbarRank, rankTab, viewBgRank,
          vpContentRank);
    }
    // Example: if abl_top_rank is found but collapsing_toolbar_rank is not, the message ends with
    // collapsingToolbarRank and the later IDs are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
