/*
 * Gives typed access to a cover image and a title TextView inside the user_view_work_time_task
 * layout, whose root is a LinearLayout. inflate builds the layout and passes the root to bind.
 * bind returns a binding only if both views are found.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.usercenter.R;

public final class UserViewWorkTimeTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView coverImage;

  @NonNull
  public final TextView titleText;

  private UserViewWorkTimeTaskBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView coverImage, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.coverImage = coverImage;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserViewWorkTimeTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_view_work_time_task, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserViewWorkTimeTaskBinding bind(@NonNull View rootView) {
    // Each lookup records its view's name first, so a missing view is reported by that name.
    String missingId;
    missingId: {
      missingId = "ivCoverTimeTaskWork";
      SimpleDraweeView coverImage = rootView.findViewById(R.id.iv_cover_time_task_work);
      if (coverImage == null) {
        break missingId;
      }

      missingId = "tvTitleTimeTaskWork";
      TextView titleText = rootView.findViewById(R.id.tv_title_time_task_work);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other type throws ClassCastException here.
      return new UserViewWorkTimeTaskBinding((LinearLayout) rootView, coverImage,
          titleText);
    }
    // For example, with no iv_cover_time_task_work the message reads "Missing required view with
    // ID: ivCoverTimeTaskWork", and the title is never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
