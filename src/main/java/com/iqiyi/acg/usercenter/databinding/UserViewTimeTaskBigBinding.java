/*
 * Gives typed access to the views of the user_view_time_task_big layout so callers skip repeated
 * findViewById calls. inflate builds the layout and passes its root to bind. bind looks up ten
 * child views in a fixed order, fails on the first one absent, and otherwise hands them all to the
 * private constructor. The resulting object only holds final references, and getRoot returns the
 * CardView that bind was given.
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

public final class UserViewTimeTaskBigBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which narrows the ViewBinding root type to CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivHaveGotTimeTaskBig;

  /**
   * Looked up by iv_image_time_task_big, and reported as ivImageTimeTaskBig when absent, not by
   * this field's name.
   */
  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final FrameLayout layoutActionTimeTaskBig;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvActionTimeTaskBig;

  @NonNull
  public final TextView currentText;

  @NonNull
  public final TextView rewardText;

  @NonNull
  public final TextView timeRangeText;

  @NonNull
  public final TextView titleText;

  /**
   * Stores the views without checks, since bind has already found each one non-null before
   * calling.
   */
  private UserViewTimeTaskBigBinding(@NonNull CardView rootView,
      @NonNull ImageView ivHaveGotTimeTaskBig, @NonNull SimpleDraweeView image,
      @NonNull FrameLayout layoutActionTimeTaskBig,
      @NonNull LinearLayout progressLayout, @NonNull ProgressBar progressBar,
      @NonNull TextView tvActionTimeTaskBig, @NonNull TextView currentText,
      @NonNull TextView rewardText, @NonNull TextView timeRangeText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.ivHaveGotTimeTaskBig = ivHaveGotTimeTaskBig;
    this.image = image;
    this.layoutActionTimeTaskBig = layoutActionTimeTaskBig;
    this.progressLayout = progressLayout;
    this.progressBar = progressBar;
    this.tvActionTimeTaskBig = tvActionTimeTaskBig;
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
  public static UserViewTimeTaskBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the parent can still supply
    // layout params for the root while attaching stays under attachToParent.
    View root = inflater.inflate(R.layout.user_view_time_task_big, parent, false);
    // With attachToParent true, parent must be non-null or addView throws a NullPointerException;
    // with false, a null parent is accepted.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws if the inflated tree lacks any required id, so inflate never returns a partly
    // filled binding.
    return bind(root);
  }

  @NonNull
  public static UserViewTimeTaskBigBinding bind(@NonNull View rootView) {
    // Each lookup records its view's name first, so a missing view is reported by that name.
    String missingId;
    // Any failed lookup breaks out of this labeled block straight to the throw, skipping the
    // remaining lookups; only a full pass reaches the return.
    missingId: {
      missingId = "ivHaveGotTimeTaskBig";
      // findViewById searches rootView and its descendants, and the first null stops the search,
      // so if two views are absent only the earlier one in this order is named.
      ImageView ivHaveGotTimeTaskBig = rootView.findViewById(R.id.iv_have_got_time_task_big);
      if (ivHaveGotTimeTaskBig == null) {
        break missingId;
      }

      missingId = "ivImageTimeTaskBig";
      SimpleDraweeView image = rootView.findViewById(R.id.iv_image_time_task_big);
      if (image == null) {
        break missingId;
      }

      missingId = "layoutActionTimeTaskBig";
      FrameLayout layoutActionTimeTaskBig = rootView.findViewById(R.id.layout_action_time_task_big);
      if (layoutActionTimeTaskBig == null) {
        break missingId;
      }

      missingId = "layoutProgressTimeTaskBig";
      LinearLayout progressLayout = rootView.findViewById(R.id.layout_progress_time_task_big);
      if (progressLayout == null) {
        break missingId;
      }

      missingId = "pbCurrentTimeTaskBig";
      ProgressBar progressBar = rootView.findViewById(R.id.pb_current_time_task_big);
      if (progressBar == null) {
        break missingId;
      }

      missingId = "tvActionTimeTaskBig";
      TextView tvActionTimeTaskBig = rootView.findViewById(R.id.tv_action_time_task_big);
      if (tvActionTimeTaskBig == null) {
        break missingId;
      }

      missingId = "tvCurrentTimeTaskBig";
      TextView currentText = rootView.findViewById(R.id.tv_current_time_task_big);
      if (currentText == null) {
        break missingId;
      }

      missingId = "tvRewardTimeTaskBig";
      TextView rewardText = rootView.findViewById(R.id.tv_reward_time_task_big);
      if (rewardText == null) {
        break missingId;
      }

      missingId = "tvTimeRangeTimeTaskBig";
      TextView timeRangeText = rootView.findViewById(R.id.tv_time_range_time_task_big);
      if (timeRangeText == null) {
        break missingId;
      }

      missingId = "tvTitleTimeTaskBig";
      TextView titleText = rootView.findViewById(R.id.tv_title_time_task_big);
      if (titleText == null) {
        break missingId;
      }

      // The cast needs the root passed in to be a CardView; any other View type fails with
      // ClassCastException, but only after all ten lookups succeed.
      return new UserViewTimeTaskBigBinding((CardView) rootView, ivHaveGotTimeTaskBig,
          image, layoutActionTimeTaskBig, progressLayout,
          progressBar, tvActionTimeTaskBig, currentText, rewardText,
          timeRangeText, titleText);
    }
    // For example, if the tree has no pb_current_time_task_big, the message reads "Missing
    // required view with ID: pbCurrentTimeTaskBig".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
