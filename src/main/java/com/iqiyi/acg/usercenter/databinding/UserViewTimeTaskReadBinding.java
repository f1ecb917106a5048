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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.usercenter.R;

/**
 * Holds the views of the user_view_time_task_read layout. The root must be a CardView, and every
 * field is non-null once an instance exists.
 */
public final class UserViewTimeTaskReadBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivHaveGotTimeTaskRead;

  @NonNull
  public final FrameLayout layoutActionTimeTaskRead;

  @NonNull
  public final LinearLayout layoutProgressTimeTaskRead;

  @NonNull
  public final ProgressBar pbCurrentTimeTaskRead;

  @NonNull
  public final RecyclerView rvContentTimeTaskRead;

  @NonNull
  public final TextView tvActionTimeTaskRead;

  @NonNull
  public final TextView tvCurrentTimeTaskRead;

  @NonNull
  public final TextView tvRewardTimeTaskRead;

  @NonNull
  public final TextView tvTimeRangeTimeTaskRead;

  @NonNull
  public final TextView tvTitleTimeTaskRead;

  /**
   * Private, so instances come only from bind, which has already checked every view for null.
   */
  private UserViewTimeTaskReadBinding(@NonNull CardView rootView,
      @NonNull ImageView ivHaveGotTimeTaskRead, @NonNull FrameLayout layoutActionTimeTaskRead,
      @NonNull LinearLayout layoutProgressTimeTaskRead, @NonNull ProgressBar pbCurrentTimeTaskRead,
      @NonNull RecyclerView rvContentTimeTaskRead, @NonNull TextView tvActionTimeTaskRead,
      @NonNull TextView tvCurrentTimeTaskRead, @NonNull TextView tvRewardTimeTaskRead,
      @NonNull TextView tvTimeRangeTimeTaskRead, @NonNull TextView tvTitleTimeTaskRead) {
    this.rootView = rootView;
    this.ivHaveGotTimeTaskRead = ivHaveGotTimeTaskRead;
    this.layoutActionTimeTaskRead = layoutActionTimeTaskRead;
    this.layoutProgressTimeTaskRead = layoutProgressTimeTaskRead;
    this.pbCurrentTimeTaskRead = pbCurrentTimeTaskRead;
    this.rvContentTimeTaskRead = rvContentTimeTaskRead;
    this.tvActionTimeTaskRead = tvActionTimeTaskRead;
    this.tvCurrentTimeTaskRead = tvCurrentTimeTaskRead;
    this.tvRewardTimeTaskRead = tvRewardTimeTaskRead;
    this.tvTimeRangeTimeTaskRead = tvTimeRangeTimeTaskRead;
    this.tvTitleTimeTaskRead = tvTitleTimeTaskRead;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    // Returns the same view that was passed to bind.
    return rootView;
  }

  @NonNull
  public static UserViewTimeTaskReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent supply the root's layout params,
    // while attaching is left to the step below.
    View root = inflater.inflate(R.layout.user_view_time_task_read, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserViewTimeTaskReadBinding bind(@NonNull View rootView) {
    // Each lookup records its view's name first, so a missing view is reported by that name.
    String missingId;
    // The first view not found ends the block, so later views are not looked up and only one
    // missing name is reported per call.
    missingId: {
      missingId = "ivHaveGotTimeTaskRead";
      ImageView ivHaveGotTimeTaskRead = rootView.findViewById(R.id.iv_have_got_time_task_read);
      if (ivHaveGotTimeTaskRead == null) {
        break missingId;
      }

      missingId = "layoutActionTimeTaskRead";
      FrameLayout layoutActionTimeTaskRead = rootView.findViewById(R.id.layout_action_time_task_read);
      if (layoutActionTimeTaskRead == null) {
        break missingId;
      }

      missingId = "layoutProgressTimeTaskRead";
      LinearLayout layoutProgressTimeTaskRead = rootView.findViewById(R.id.layout_progress_time_task_read);
      if (layoutProgressTimeTaskRead == null) {
        break missingId;
      }

      missingId = "pbCurrentTimeTaskRead";
      ProgressBar pbCurrentTimeTaskRead = rootView.findViewById(R.id.pb_current_time_task_read);
      if (pbCurrentTimeTaskRead == null) {
        break missingId;
      }

      missingId = "rvContentTimeTaskRead";
      // Only the view is looked up here, and no adapter or layout manager is set on it in this
      // class.
      RecyclerView rvContentTimeTaskRead = rootView.findViewById(R.id.rv_content_time_task_read);
      if (rvContentTimeTaskRead == null) {
        break missingId;
      }

      missingId = "tvActionTimeTaskRead";
      TextView tvActionTimeTaskRead = rootView.findViewById(R.id.tv_action_time_task_read);
      if (tvActionTimeTaskRead == null) {
        break missingId;
      }

      missingId = "tvCurrentTimeTaskRead";
      TextView tvCurrentTimeTaskRead = rootView.findViewById(R.id.tv_current_time_task_read);
      if (tvCurrentTimeTaskRead == null) {
        break missingId;
      }

      missingId = "tvRewardTimeTaskRead";
      TextView tvRewardTimeTaskRead = rootView.findViewById(R.id.tv_reward_time_task_read);
      if (tvRewardTimeTaskRead == null) {
        break missingId;
      }

      missingId = "tvTimeRangeTimeTaskRead";
      TextView tvTimeRangeTimeTaskRead = rootView.findViewById(R.id.tv_time_range_time_task_read);
      if (tvTimeRangeTimeTaskRead == null) {
        break missingId;
      }

      missingId = "tvTitleTimeTaskRead";
      TextView tvTitleTimeTaskRead = rootView.findViewById(R.id.tv_title_time_task_read);
      if (tvTitleTimeTaskRead == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a CardView, even when every child
      // view was found.
      return new UserViewTimeTaskReadBinding((CardView) rootView, ivHaveGotTimeTaskRead,
          layoutActionTimeTaskRead, layoutProgressTimeTaskRead, pbCurrentTimeTaskRead,
          rvContentTimeTaskRead, tvActionTimeTaskRead, tvCurrentTimeTaskRead, tvRewardTimeTaskRead,
          tvTimeRangeTimeTaskRead, tvTitleTimeTaskRead);
    }
    // This is reached only through a break, so missingId always names the view that came back
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
