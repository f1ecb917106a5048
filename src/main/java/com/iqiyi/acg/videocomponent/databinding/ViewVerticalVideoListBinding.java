/*
 * Binds an already inflated vertical video list layout to typed view fields. Callers inflate the
 * layout themselves and pass its root to bind. bind looks up each required child by id in a fixed
 * order and builds an immutable binding only once all five are found. The root must be a
 * FrameLayout, and getRoot returns it.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.iqiyi.acg.videocomponent.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ViewVerticalVideoListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final FrameLayout layoutDialogContainer;

  @NonNull
  public final SmartRefreshLayout layoutRefresh;

  @NonNull
  public final ViewPager2 vpContent;

  private ViewVerticalVideoListBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivMore, @NonNull FrameLayout layoutDialogContainer,
      @NonNull SmartRefreshLayout layoutRefresh, @NonNull ViewPager2 vpContent) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivMore = ivMore;
    this.layoutDialogContainer = layoutDialogContainer;
    this.layoutRefresh = layoutRefresh;
    this.vpContent = vpContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVerticalVideoListBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up, so that when a lookup breaks out of the labeled
    // block the exception can report which view was absent.
    String missingId;
    missingId: {
      missingId = "ivBackVerticalVideoList";
      ImageView ivBack = rootView.findViewById(R.id.iv_back_vertical_video_list);
      if (ivBack == null) {
        break missingId;
      }

      missingId = "ivMoreVerticalVideoList";
      ImageView ivMore = rootView.findViewById(R.id.iv_more_vertical_video_list);
      if (ivMore == null) {
        break missingId;
      }

      missingId = "layoutDialogContainer";
      FrameLayout layoutDialogContainer = rootView.findViewById(R.id.layout_dialog_container);
      if (layoutDialogContainer == null) {
        break missingId;
      }

      missingId = "layoutRefreshVerticalVideoList";
      SmartRefreshLayout layoutRefresh = rootView.findViewById(R.id.layout_refresh_vertical_video_list);
      if (layoutRefresh == null) {
        break missingId;
      }

      missingId = "vpContentVerticalVideoList";
      ViewPager2 vpContent = rootView.findViewById(R.id.vp_content_vertical_video_list);
      if (vpContent == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if the given
      // root is not a FrameLayout.
      return new ViewVerticalVideoListBinding((FrameLayout) rootView, ivBack, ivMore,
          layoutDialogContainer, layoutRefresh, vpContent);
    }
    // Example: if the refresh layout id is not found, missingId is still
    // "layoutRefreshVerticalVideoList", so the message ends with that name and the later lookups
    // never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
