/*
 * Gives typed access to the views of the user_view_time_task_read layout: a CardView root holding
 * ten children, one of them a RecyclerView. inflate builds the layout and passes the root to bind.
 * bind looks each child up in a fixed order and throws on the first one missing. Only when all ten
 * are found does bind call the private constructor, so every public field of a returned binding is
 * set.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.usercenter.R;

public final class UserViewTimeTaskReadBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Looked up by iv_have_got_time_task_read, and named ivHaveGotTimeTaskRead in the error when
   * absent.
   */
  @NonNull
  public final ImageView haveGotImage;

  @NonNull
  public final FrameLayout layoutActionTimeTaskRead;

  @NonNull
  public final LinearLayout layoutProgressTimeTaskRead;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Unlike the big and small time-task card bindings, this one holds a RecyclerView and no
   * SimpleDraweeView image.
   */
  @NonNull
  public final RecyclerView rvContentTimeTaskRead;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView currentText;

  @NonNull
  public final TextView rewardText;

  @NonNull
  public final TextView timeRangeText;

  @NonNull
  public final TextView titleText;

  /**
   * Only bind calls this, after checking each argument against null, so the constructor itself
   * stores the views as given.
   */
  private UserViewTimeTaskReadBinding(@NonNull CardView rootView,
      @NonNull ImageView haveGotImage, @NonNull FrameLayout layoutActionTimeTaskRead,
      @NonNull LinearLayout layoutProgressTimeTaskRead, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvContentTimeTaskRead, @NonNull TextView actionText,
      @NonNull TextView currentText, @NonNull TextView rewardText,
      @NonNull TextView timeRangeText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.haveGotImage = haveGotImage;
    this.layoutActionTimeTaskRead = layoutActionTimeTaskRead;
    this.layoutProgressTimeTaskRead = layoutProgressTimeTaskRead;
    this.progressBar = progressBar;
    this.rvContentTimeTaskRead = rvContentTimeTaskRead;
    this.actionText = actionText;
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
  public static UserViewTimeTaskReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent shape the root's layout params
    // without adding it yet.
    View root = inflater.inflate(R.layout.user_view_time_task_read, parent, false);
    // A true attachToParent with a null parent ends in a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // The inflated root goes through the same checks as a root supplied directly to bind.
    return bind(root);
  }

  @NonNull
  public static UserViewTimeTaskReadBinding bind(@NonNull View rootView) {
    // Each lookup records its view's name first, so a missing view is reported by that name.
    String missingId;
    // A break from any lookup lands on the throw after this block, carrying the name last stored
    // in missingId.
    missingId: {
      missingId = "ivHaveGotTimeTaskRead";
      ImageView haveGotImage = rootView.findViewById(R.id.iv_have_got_time_task_read);
      if (haveGotImage == null) {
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
      ProgressBar progressBar = rootView.findViewById(R.id.pb_current_time_task_read);
      if (progressBar == null) {
        break missingId;
      }

      missingId = "rvContentTimeTaskRead";
      // The RecyclerView is looked up like any other view; bind sets neither an adapter nor a
      // layout manager on it.
      RecyclerView rvContentTimeTaskRead = rootView.findViewById(R.id.rv_content_time_task_read);
      if (rvContentTimeTaskRead == null) {
        break missingId;
      }

      missingId = "tvActionTimeTaskRead";
      // Looked up by tv_action_time_task_read but stored as actionText; the error name stays
      // tvActionTimeTaskRead.
      TextView actionText = rootView.findViewById(R.id.tv_action_time_task_read);
      if (actionText == null) {
        break missingId;
      }

      missingId = "tvCurrentTimeTaskRead";
      TextView currentText = rootView.findViewById(R.id.tv_current_time_task_read);
      if (currentText == null) {
        break missingId;
      }

      missingId = "tvRewardTimeTaskRead";
      TextView rewardText = rootView.findViewById(R.id.tv_reward_time_task_read);
      if (rewardText == null) {
        break missingId;
      }

      missingId = "tvTimeRangeTimeTaskRead";
      TextView timeRangeText = rootView.findViewById(R.id.tv_time_range_time_task_read);
      if (timeRangeText == null) {
        break missingId;
      }

      missingId = "tvTitleTimeTaskRead";
      TextView titleText = rootView.findViewById(R.id.tv_title_time_task_read);
      if (titleText == null) {
        break missingId;
      }

      // Requires the root to be a CardView; a root of another type throws ClassCastException here
      // even though every child was found.
      return new UserViewTimeTaskReadBinding((CardView) rootView, haveGotImage,
          layoutActionTimeTaskRead, layoutProgressTimeTaskRead, progressBar,
          rvContentTimeTaskRead, actionText, currentText, rewardText,
          timeRangeText, titleText);
    }
    // For example, a tree without rv_content_time_task_read yields "Missing required view with ID:
    // rvContentTimeTaskRead", and lookups after it are never attempted.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
