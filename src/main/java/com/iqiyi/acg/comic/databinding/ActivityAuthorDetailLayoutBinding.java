/*
 * Inflates or wraps a ConstraintLayout screen and looks up its eight named child views once,
 * keeping them in final fields so callers skip repeated findViewById calls. Callers either call
 * inflate, which inflates the layout resource and then delegates to bind, or call bind directly on
 * a view inflated elsewhere. bind resolves the children in a fixed order and fails fast with a
 * NullPointerException naming the first one absent, so a constructed instance never holds a null
 * view.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.comic.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityAuthorDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadingView authorDetailLoading;

  @NonNull
  public final RecyclerView authorDetailRecyclerView;

  @NonNull
  public final SmartRefreshLayout authorDetailRecyclerViewLayout;

  @NonNull
  public final ImageButton authorDetailTitleBack;

  @NonNull
  public final Guideline authorDetailTitleGuideline;

  @NonNull
  public final ConstraintLayout authorDetailTitleLayout;

  @NonNull
  public final View authorDetailTitleLayoutBg;

  @NonNull
  public final TextView authorDetailTitleName;

  /**
   * Private so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityAuthorDetailLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingView authorDetailLoading, @NonNull RecyclerView authorDetailRecyclerView,
      @NonNull SmartRefreshLayout authorDetailRecyclerViewLayout,
      @NonNull ImageButton authorDetailTitleBack, @NonNull Guideline authorDetailTitleGuideline,
      @NonNull ConstraintLayout authorDetailTitleLayout, @NonNull View authorDetailTitleLayoutBg,
      @NonNull TextView authorDetailTitleName) {
    this.rootView = rootView;
    this.authorDetailLoading = authorDetailLoading;
    this.authorDetailRecyclerView = authorDetailRecyclerView;
    this.authorDetailRecyclerViewLayout = authorDetailRecyclerViewLayout;
    this.authorDetailTitleBack = authorDetailTitleBack;
    this.authorDetailTitleGuideline = authorDetailTitleGuideline;
    this.authorDetailTitleLayout = authorDetailTitleLayout;
    this.authorDetailTitleLayoutBg = authorDetailTitleLayoutBg;
    this.authorDetailTitleName = authorDetailTitleName;
  }

  @NonNull
  public static ActivityAuthorDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no LayoutParams from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthorDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build matching LayoutParams, with attaching left
    // false; attaching by hand below keeps root as the inflated view that bind needs, rather than
    // the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_author_detail_layout, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthorDetailLayoutBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing, used in the exception message.
    String missingId;
    // Labeled block: each failed lookup records its name and breaks out to the throw below;
    // reaching the end of the block means all eight views were found.
    missingId: {
      LoadingView authorDetailLoading = rootView.findViewById(R.id.author_detail_loading);
      if (authorDetailLoading == null) {
        missingId = "authorDetailLoading";
        break missingId;
      }

      // Lookups run in field order, so if both this view and authorDetailTitleName are missing,
      // the message names authorDetailRecyclerView, the earlier one.
      RecyclerView authorDetailRecyclerView = rootView.findViewById(R.id.author_detail_recycler_view);
      if (authorDetailRecyclerView == null) {
        missingId = "authorDetailRecyclerView";
        break missingId;
      }

      SmartRefreshLayout authorDetailRecyclerViewLayout =
          rootView.findViewById(R.id.author_detail_recycler_view_layout);
      if (authorDetailRecyclerViewLayout == null) {
        missingId = "authorDetailRecyclerViewLayout";
        break missingId;
      }

      ImageButton authorDetailTitleBack = rootView.findViewById(R.id.author_detail_title_back);
      if (authorDetailTitleBack == null) {
        missingId = "authorDetailTitleBack";
        break missingId;
      }

      Guideline authorDetailTitleGuideline = rootView.findViewById(R.id.author_detail_title_guideline);
      if (authorDetailTitleGuideline == null) {
        missingId = "authorDetailTitleGuideline";
        break missingId;
      }

      ConstraintLayout authorDetailTitleLayout = rootView.findViewById(R.id.author_detail_title_layout);
      if (authorDetailTitleLayout == null) {
        missingId = "authorDetailTitleLayout";
        break missingId;
      }

      View authorDetailTitleLayoutBg = rootView.findViewById(R.id.author_detail_title_layout_bg);
      if (authorDetailTitleLayoutBg == null) {
        missingId = "authorDetailTitleLayoutBg";
        break missingId;
      }

      TextView authorDetailTitleName = rootView.findViewById(R.id.author_detail_title_name);
      if (authorDetailTitleName == null) {
        missingId = "authorDetailTitleName";
        break missingId;
      }

      // Casts the root to ConstraintLayout; a root of another type throws ClassCastException here
      // even when all children were found.
      return new ActivityAuthorDetailLayoutBinding((ConstraintLayout) rootView, authorDetailLoading,
          authorDetailRecyclerView,
          authorDetailRecyclerViewLayout, authorDetailTitleBack, authorDetailTitleGuideline,
          authorDetailTitleLayout, authorDetailTitleLayoutBg, authorDetailTitleName);
    }
    // Only reached via break, so missingId is always assigned; for example a missing title back
    // button yields "Missing required view with ID: authorDetailTitleBack".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
