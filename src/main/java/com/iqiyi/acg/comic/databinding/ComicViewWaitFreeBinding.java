/*
 * Binds the comic_view_wait_free layout: a ConstraintLayout root with one arrow ImageView and
 * three TextViews. inflate creates the view tree detached, adds it to parent only when asked, and
 * passes the root to bind. bind resolves the four child IDs in order and either builds the binding
 * or throws a NullPointerException naming the first field whose view was not found.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.comic.R;

public final class ComicViewWaitFreeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrowWaitFree;

  @NonNull
  public final TextView tvCountWaitFree;

  @NonNull
  public final TextView tvTimeWaitFree;

  @NonNull
  public final TextView tvTitleWaitFree;

  private ComicViewWaitFreeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivArrowWaitFree, @NonNull TextView tvCountWaitFree,
      @NonNull TextView tvTimeWaitFree, @NonNull TextView tvTitleWaitFree) {
    this.rootView = rootView;
    this.ivArrowWaitFree = ivArrowWaitFree;
    this.tvCountWaitFree = tvCountWaitFree;
    this.tvTimeWaitFree = tvTimeWaitFree;
    this.tvTitleWaitFree = tvTitleWaitFree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComicViewWaitFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so inflate returns the layout root, and the addView below does
    // the only attaching.
    View root = inflater.inflate(R.layout.comic_view_wait_free, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComicViewWaitFreeBinding bind(@NonNull View rootView) {
    // Each step records the binding field name reported if its view is missing.
    String missingId;
    // Example: if only tv_time_wait_free is missing, missingId is "tvTimeWaitFree" when the break
    // fires, and tv_title_wait_free is never searched.
    missingId: {
      missingId = "ivArrowWaitFree";
      ImageView ivArrowWaitFree = rootView.findViewById(R.id.iv_arrow_wait_free);
      if (ivArrowWaitFree == null) {
        break missingId;
      }

      missingId = "tvCountWaitFree";
      TextView tvCountWaitFree = rootView.findViewById(R.id.tv_count_wait_free);
      if (tvCountWaitFree == null) {
        break missingId;
      }

      missingId = "tvTimeWaitFree";
      TextView tvTimeWaitFree = rootView.findViewById(R.id.tv_time_wait_free);
      if (tvTimeWaitFree == null) {
        break missingId;
      }

      missingId = "tvTitleWaitFree";
      TextView tvTitleWaitFree = rootView.findViewById(R.id.tv_title_wait_free);
      if (tvTitleWaitFree == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a ConstraintLayout, or a
      // ClassCastException is thrown.
      return new ComicViewWaitFreeBinding((ConstraintLayout) rootView, ivArrowWaitFree,
          tvCountWaitFree, tvTimeWaitFree, tvTitleWaitFree);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
