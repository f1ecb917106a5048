/*
 * Gives typed access to the views of the user_view_time_task_small layout so callers skip repeated
 * findViewById calls. inflate builds the layout and passes the root to bind. bind checks eleven
 * children in a fixed order, throws on the first one missing, and otherwise builds the binding
 * through the private constructor. The root and one inner image frame are both CardViews, and only
 * the root is returned by getRoot.
 */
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

public final class UserViewTimeTaskSmallBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivHaveGotTimeTaskSmall;

  /**
   * Looked up by iv_image_time_task_small; when it is absent, the error names ivImageTimeTaskSmall
   * rather than this field's name.
   */
  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final FrameLayout layoutActionTimeTaskSmall;

  /**
   * A CardView nested inside the CardView root; getRoot returns the outer card, never this field.
   */
  @NonNull
  public final CardView layoutImageTimeTaskSmall;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvActionTimeTaskSmall;

  @NonNull
  public final TextView currentText;

  @NonNull
  public final TextView rewardText;

  @NonNull
  public final TextView timeRangeText;

  @NonNull
  public final TextView titleText;

  /**
   * Stores the views without checks, since bind has already proved each one non-null before
   * calling.
   */
  private UserViewTimeTaskSmallBinding(@NonNull CardView rootView,
      @NonNull ImageView ivHaveGotTimeTaskSmall, @NonNull SimpleDraweeView image,
      @NonNull FrameLayout layoutActionTimeTaskSmall, @NonNull CardView layoutImageTimeTaskSmall,
      @NonNull LinearLayout progressLayout, @NonNull ProgressBar progressBar,
      @NonNull TextView tvActionTimeTaskSmall, @NonNull TextView currentText,
      @NonNull TextView rewardText, @NonNull TextView timeRangeText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.ivHaveGotTimeTaskSmall = ivHaveGotTimeTaskSmall;
    this.image = image;
    this.layoutActionTimeTaskSmall = layoutActionTimeTaskSmall;
    this.layoutImageTimeTaskSmall = layoutImageTimeTaskSmall;
    this.progressLayout = progressLayout;
    this.progressBar = progressBar;
    this.tvActionTimeTaskSmall = tvActionTimeTaskSmall;
    this.currentText = currentText;
    this.rewardText = rewardText;
    this.timeRangeText = timeRangeText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static UserViewTimeTaskSmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params; attaching is a
    // separate step controlled by attachToParent.
    View root = inflater.inflate(R.layout.user_view_time_task_small, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // If any required id is absent from the inflated tree, bind throws and inflate returns
    // nothing.
    return bind(root);
  }

  @NonNull
  public static UserViewTimeTaskSmallBinding bind(@NonNull View rootView) {
    // Each lookup records its view's name first, so a missing view is reported by that name.
    String missingId;
    // Each failed lookup breaks out of this block to the throw below; the return inside is reached
    // only when all eleven views exist.
    missingId: {
      missingId = "ivHaveGotTimeTaskSmall";
      // findViewById searches rootView and all its descendants, so a required view may sit at any
      // depth in the tree.
      ImageView ivHaveGotTimeTaskSmall = rootView.findViewById(R.id.iv_have_got_time_task_small);
      if (ivHaveGotTimeTaskSmall == null) {
        break missingId;
      }

      missingId = "ivImageTimeTaskSmall";
      SimpleDraweeView image = rootView.findViewById(R.id.iv_image_time_task_small);
      if (image == null) {
        break missingId;
      }

      missingId = "layoutActionTimeTaskSmall";
      FrameLayout layoutActionTimeTaskSmall = rootView.findViewById(R.id.layout_action_time_task_small);
      if (layoutActionTimeTaskSmall == null) {
        break missingId;
      }

      missingId = "layoutImageTimeTaskSmall";
      // Assigning to a CardView casts findViewById's result, so a view with this id of another
      // type throws ClassCastException here instead of reporting a missing id.
      CardView layoutImageTimeTaskSmall = rootView.findViewById(R.id.layout_image_time_task_small);
      if (layoutImageTimeTaskSmall == null) {
        break missingId;
      }

      missingId = "layoutProgressTimeTaskSmall";
      LinearLayout progressLayout = rootView.findViewById(R.id.layout_progress_time_task_small);
      if (progressLayout == null) {
        break missingId;
      }

      missingId = "pbCurrentTimeTaskSmall";
      ProgressBar progressBar = rootView.findViewById(R.id.pb_current_time_task_small);
      if (progressBar == null) {
        break missingId;
      }

      missingId = "tvActionTimeTaskSmall";
      TextView tvActionTimeTaskSmall = rootView.findViewById(R.id.tv_action_time_task_small);
      if (tvActionTimeTaskSmall == null) {
        break missingId;
      }

      missingId = "tvCurrentTimeTaskSmall";
      TextView currentText = rootView.findViewById(R.id.tv_current_time_task_small);
      if (currentText == null) {
        break missingId;
      }

      missingId = "tvRewardTimeTaskSmall";
      TextView rewardText = rootView.findViewById(R.id.tv_reward_time_task_small);
      if (rewardText == null) {
        break missingId;
      }

      missingId = "tvTimeRangeTimeTaskSmall";
      TextView timeRangeText = rootView.findViewById(R.id.tv_time_range_time_task_small);
      if (timeRangeText == null) {
        break missingId;
      }

      missingId = "tvTitleTimeTaskSmall";
      TextView titleText = rootView.findViewById(R.id.tv_title_time_task_small);
      if (titleText == null) {
        break missingId;
      }

      // The root itself must also be a CardView, or this cast throws ClassCastException after
      // every lookup has passed.
      return new UserViewTimeTaskSmallBinding((CardView) rootView, ivHaveGotTimeTaskSmall,
          image, layoutActionTimeTaskSmall, layoutImageTimeTaskSmall,
          progressLayout, progressBar, tvActionTimeTaskSmall,
          currentText, rewardText, timeRangeText,
          titleText);
    }
    // For example, with tv_reward_time_task_small missing, the lookups stop there and the message
    // reads "Missing required view with ID: tvRewardTimeTaskSmall".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
