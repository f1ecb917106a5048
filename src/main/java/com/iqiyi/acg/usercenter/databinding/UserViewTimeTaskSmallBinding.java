package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.usercenter.R;

/**
 * Holds the views of the user_view_time_task_small layout. The root must be a CardView, and every
 * field is non-null once an instance exists.
 */
public final class UserViewTimeTaskSmallBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivHaveGotTimeTaskSmall;

  @NonNull
  public final SimpleDraweeView ivImageTimeTaskSmall;

  @NonNull
  public final FrameLayout layoutActionTimeTaskSmall;

  /**
   * This is a second CardView inside the root CardView, and it is a different view from the one
   * getRoot returns.
   */
  @NonNull
  public final CardView layoutImageTimeTaskSmall;

  @NonNull
  public final LinearLayout layoutProgressTimeTaskSmall;

  @NonNull
  public final ProgressBar pbCurrentTimeTaskSmall;

  @NonNull
  public final TextView tvActionTimeTaskSmall;

  @NonNull
  public final TextView tvCurrentTimeTaskSmall;

  @NonNull
  public final TextView tvRewardTimeTaskSmall;

  @NonNull
  public final TextView tvTimeRangeTimeTaskSmall;

  @NonNull
  public final TextView tvTitleTimeTaskSmall;

  /**
   * Private, so instances come only from bind, which has already checked every view for null.
   */
  private UserViewTimeTaskSmallBinding(@NonNull CardView rootView,
      @NonNull ImageView ivHaveGotTimeTaskSmall, @NonNull SimpleDraweeView ivImageTimeTaskSmall,
      @NonNull FrameLayout layoutActionTimeTaskSmall, @NonNull CardView layoutImageTimeTaskSmall,
      @NonNull LinearLayout layoutProgressTimeTaskSmall, @NonNull ProgressBar pbCurrentTimeTaskSmall,
      @NonNull TextView tvActionTimeTaskSmall, @NonNull TextView tvCurrentTimeTaskSmall,
      @NonNull TextView tvRewardTimeTaskSmall, @NonNull TextView tvTimeRangeTimeTaskSmall,
      @NonNull TextView tvTitleTimeTaskSmall) {
    this.rootView = rootView;
    this.ivHaveGotTimeTaskSmall = ivHaveGotTimeTaskSmall;
    this.ivImageTimeTaskSmall = ivImageTimeTaskSmall;
    this.layoutActionTimeTaskSmall = layoutActionTimeTaskSmall;
    this.layoutImageTimeTaskSmall = layoutImageTimeTaskSmall;
    this.layoutProgressTimeTaskSmall = layoutProgressTimeTaskSmall;
    this.pbCurrentTimeTaskSmall = pbCurrentTimeTaskSmall;
    this.tvActionTimeTaskSmall = tvActionTimeTaskSmall;
    this.tvCurrentTimeTaskSmall = tvCurrentTimeTaskSmall;
    this.tvRewardTimeTaskSmall = tvRewardTimeTaskSmall;
    this.tvTimeRangeTimeTaskSmall = tvTimeRangeTimeTaskSmall;
    this.tvTitleTimeTaskSmall = tvTitleTimeTaskSmall;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Returns the root CardView that was passed to bind, not layoutImageTimeTaskSmall.
    return rootView;
  }

  @NonNull
  public static UserViewTimeTaskSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply the root's layout params,
    // while attaching is left to the step below.
    View root = inflater.inflate(R.layout.user_view_time_task_small, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserViewTimeTaskSmallBinding bind(@NonNull View rootView) {
    // Each lookup records its view's name first, so a missing view is reported by that name.
    String missingId;
    // The first view not found ends the block, so later views are not looked up and only one
    // missing name is reported per call.
    missingId: {
      missingId = "ivHaveGotTimeTaskSmall";
      ImageView ivHaveGotTimeTaskSmall = rootView.findViewById(R.id.iv_have_got_time_task_small);
      if (ivHaveGotTimeTaskSmall == null) {
        break missingId;
      }

      missingId = "ivImageTimeTaskSmall";
      SimpleDraweeView ivImageTimeTaskSmall = rootView.findViewById(R.id.iv_image_time_task_small);
      if (ivImageTimeTaskSmall == null) {
        break missingId;
      }

      missingId = "layoutActionTimeTaskSmall";
      FrameLayout layoutActionTimeTaskSmall = rootView.findViewById(R.id.layout_action_time_task_small);
      if (layoutActionTimeTaskSmall == null) {
        break missingId;
      }

      missingId = "layoutImageTimeTaskSmall";
      // The declared type must match the inner view with this ID, which is a CardView rather than
      // the root.
      CardView layoutImageTimeTaskSmall = rootView.findViewById(R.id.layout_image_time_task_small);
      if (layoutImageTimeTaskSmall == null) {
        break missingId;
      }

      missingId = "layoutProgressTimeTaskSmall";
      LinearLayout layoutProgressTimeTaskSmall = rootView.findViewById(R.id.layout_progress_time_task_small);
      if (layoutProgressTimeTaskSmall == null) {
        break missingId;
      }

      missingId = "pbCurrentTimeTaskSmall";
      ProgressBar pbCurrentTimeTaskSmall = rootView.findViewById(R.id.pb_current_time_task_small);
      if (pbCurrentTimeTaskSmall == null) {
        break missingId;
      }

      missingId = "tvActionTimeTaskSmall";
      TextView tvActionTimeTaskSmall = rootView.findViewById(R.id.tv_action_time_task_small);
      if (tvActionTimeTaskSmall == null) {
        break missingId;
      }

      missingId = "tvCurrentTimeTaskSmall";
      TextView tvCurrentTimeTaskSmall = rootView.findViewById(R.id.tv_current_time_task_small);
      if (tvCurrentTimeTaskSmall == null) {
        break missingId;
      }

      missingId = "tvRewardTimeTaskSmall";
      TextView tvRewardTimeTaskSmall = rootView.findViewById(R.id.tv_reward_time_task_small);
      if (tvRewardTimeTaskSmall == null) {
        break missingId;
      }

      missingId = "tvTimeRangeTimeTaskSmall";
      TextView tvTimeRangeTimeTaskSmall = rootView.findViewById(R.id.tv_time_range_time_task_small);
      if (tvTimeRangeTimeTaskSmall == null) {
        break missingId;
      }

      missingId = "tvTitleTimeTaskSmall";
      TextView tvTitleTimeTaskSmall = rootView.findViewById(R.id.tv_title_time_task_small);
      if (tvTitleTimeTaskSmall == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a CardView, even when every child
      // view was found.
      return new UserViewTimeTaskSmallBinding((CardView) rootView, ivHaveGotTimeTaskSmall,
          ivImageTimeTaskSmall, layoutActionTimeTaskSmall, layoutImageTimeTaskSmall,
          layoutProgressTimeTaskSmall, pbCurrentTimeTaskSmall, tvActionTimeTaskSmall,
          tvCurrentTimeTaskSmall, tvRewardTimeTaskSmall, tvTimeRangeTimeTaskSmall,
          tvTitleTimeTaskSmall);
    }
    // This is reached only through a break, so missingId always names the view that came back
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
