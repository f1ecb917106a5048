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
 * Holds the views of the user_view_time_task_big layout. The root must be a CardView, and every
 * field is non-null once an instance exists.
 */
public final class UserViewTimeTaskBigBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivHaveGotTimeTaskBig;

  @NonNull
  public final SimpleDraweeView ivImageTimeTaskBig;

  @NonNull
  public final FrameLayout layoutActionTimeTaskBig;

  @NonNull
  public final LinearLayout layoutProgressTimeTaskBig;

  @NonNull
  public final ProgressBar pbCurrentTimeTaskBig;

  @NonNull
  public final TextView tvActionTimeTaskBig;

  @NonNull
  public final TextView tvCurrentTimeTaskBig;

  @NonNull
  public final TextView tvRewardTimeTaskBig;

  @NonNull
  public final TextView tvTimeRangeTimeTaskBig;

  @NonNull
  public final TextView tvTitleTimeTaskBig;

  /**
   * Private, so instances come only from bind, which has already checked every view for null.
   */
  private UserViewTimeTaskBigBinding(@NonNull CardView rootView,
      @NonNull ImageView ivHaveGotTimeTaskBig, @NonNull SimpleDraweeView ivImageTimeTaskBig,
      @NonNull FrameLayout layoutActionTimeTaskBig,
      @NonNull LinearLayout layoutProgressTimeTaskBig, @NonNull ProgressBar pbCurrentTimeTaskBig,
      @NonNull TextView tvActionTimeTaskBig, @NonNull TextView tvCurrentTimeTaskBig,
      @NonNull TextView tvRewardTimeTaskBig, @NonNull TextView tvTimeRangeTimeTaskBig,
      @NonNull TextView tvTitleTimeTaskBig) {
    this.rootView = rootView;
    this.ivHaveGotTimeTaskBig = ivHaveGotTimeTaskBig;
    this.ivImageTimeTaskBig = ivImageTimeTaskBig;
    this.layoutActionTimeTaskBig = layoutActionTimeTaskBig;
    this.layoutProgressTimeTaskBig = layoutProgressTimeTaskBig;
    this.pbCurrentTimeTaskBig = pbCurrentTimeTaskBig;
    this.tvActionTimeTaskBig = tvActionTimeTaskBig;
    this.tvCurrentTimeTaskBig = tvCurrentTimeTaskBig;
    this.tvRewardTimeTaskBig = tvRewardTimeTaskBig;
    this.tvTimeRangeTimeTaskBig = tvTimeRangeTimeTaskBig;
    this.tvTitleTimeTaskBig = tvTitleTimeTaskBig;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Returns the same view that was passed to bind.
    return rootView;
  }

  @NonNull
  public static UserViewTimeTaskBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply the root's layout params,
    // while attaching is left to the step below.
    View root = inflater.inflate(R.layout.user_view_time_task_big, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserViewTimeTaskBigBinding bind(@NonNull View rootView) {
    // Each lookup records its view's name first, so a missing view is reported by that name.
    String missingId;
    // The first view not found ends the block, so later views are not looked up and only one
    // missing name is reported per call.
    missingId: {
      missingId = "ivHaveGotTimeTaskBig";
      ImageView ivHaveGotTimeTaskBig = rootView.findViewById(R.id.iv_have_got_time_task_big);
      if (ivHaveGotTimeTaskBig == null) {
        break missingId;
      }

      missingId = "ivImageTimeTaskBig";
      SimpleDraweeView ivImageTimeTaskBig = rootView.findViewById(R.id.iv_image_time_task_big);
      if (ivImageTimeTaskBig == null) {
        break missingId;
      }

      missingId = "layoutActionTimeTaskBig";
      FrameLayout layoutActionTimeTaskBig = rootView.findViewById(R.id.layout_action_time_task_big);
      if (layoutActionTimeTaskBig == null) {
        break missingId;
      }

      missingId = "layoutProgressTimeTaskBig";
      LinearLayout layoutProgressTimeTaskBig = rootView.findViewById(R.id.layout_progress_time_task_big);
      if (layoutProgressTimeTaskBig == null) {
        break missingId;
      }

      missingId = "pbCurrentTimeTaskBig";
      ProgressBar pbCurrentTimeTaskBig = rootView.findViewById(R.id.pb_current_time_task_big);
      if (pbCurrentTimeTaskBig == null) {
        break missingId;
      }

      missingId = "tvActionTimeTaskBig";
      TextView tvActionTimeTaskBig = rootView.findViewById(R.id.tv_action_time_task_big);
      if (tvActionTimeTaskBig == null) {
        break missingId;
      }

      missingId = "tvCurrentTimeTaskBig";
      TextView tvCurrentTimeTaskBig = rootView.findViewById(R.id.tv_current_time_task_big);
      if (tvCurrentTimeTaskBig == null) {
        break missingId;
      }

      missingId = "tvRewardTimeTaskBig";
      TextView tvRewardTimeTaskBig = rootView.findViewById(R.id.tv_reward_time_task_big);
      if (tvRewardTimeTaskBig == null) {
        break missingId;
      }

      missingId = "tvTimeRangeTimeTaskBig";
      TextView tvTimeRangeTimeTaskBig = rootView.findViewById(R.id.tv_time_range_time_task_big);
      if (tvTimeRangeTimeTaskBig == null) {
        break missingId;
      }

      missingId = "tvTitleTimeTaskBig";
      TextView tvTitleTimeTaskBig = rootView.findViewById(R.id.tv_title_time_task_big);
      if (tvTitleTimeTaskBig == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a CardView, even when every child
      // view was found.
      return new UserViewTimeTaskBigBinding((CardView) rootView, ivHaveGotTimeTaskBig,
          ivImageTimeTaskBig, layoutActionTimeTaskBig, layoutProgressTimeTaskBig,
          pbCurrentTimeTaskBig, tvActionTimeTaskBig, tvCurrentTimeTaskBig, tvRewardTimeTaskBig,
          tvTimeRangeTimeTaskBig, tvTitleTimeTaskBig);
    }
    // This is reached only through a break, so missingId always names the view that came back
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
