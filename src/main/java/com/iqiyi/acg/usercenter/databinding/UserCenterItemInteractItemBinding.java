package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.usercenter.R;

/**
 * Typed handles into R.layout.user_center_item_interact_item; only bind creates instances, so all
 * five views are non-null.
 */
public final class UserCenterItemInteractItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivHaveGotActiveItem;

  @NonNull
  public final SimpleDraweeView ivTagActiveItem;

  @NonNull
  public final TextView tvActionActiveItem;

  @NonNull
  public final TextView tvSubtitleActiveItem;

  @NonNull
  public final TextView tvTitleActiveItem;

  private UserCenterItemInteractItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivHaveGotActiveItem, @NonNull SimpleDraweeView ivTagActiveItem,
      @NonNull TextView tvActionActiveItem, @NonNull TextView tvSubtitleActiveItem,
      @NonNull TextView tvTitleActiveItem) {
    this.rootView = rootView;
    this.ivHaveGotActiveItem = ivHaveGotActiveItem;
    this.ivTagActiveItem = ivTagActiveItem;
    this.tvActionActiveItem = tvActionActiveItem;
    this.tvSubtitleActiveItem = tvSubtitleActiveItem;
    this.tvTitleActiveItem = tvTitleActiveItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Parent only supplies layout params during inflation. It must be non-null when attachToParent
   * is true, since addView is then called on it.
   */
  @NonNull
  public static UserCenterItemInteractItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_center_item_interact_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds the five views in field order and throws at the first missing one, naming its field. The
   * root must be a LinearLayout for the final cast.
   */
  @NonNull
  public static UserCenterItemInteractItemBinding bind(@NonNull View rootView) {
    // missingId holds the field name of the view being looked up when the block is left early.
    String missingId;
    missingId: {
      missingId = "ivHaveGotActiveItem";
      ImageView ivHaveGotActiveItem = rootView.findViewById(R.id.iv_have_got_active_item);
      if (ivHaveGotActiveItem == null) {
        break missingId;
      }

      missingId = "ivTagActiveItem";
      SimpleDraweeView ivTagActiveItem = rootView.findViewById(R.id.iv_tag_active_item);
      if (ivTagActiveItem == null) {
        break missingId;
      }

      missingId = "tvActionActiveItem";
      TextView tvActionActiveItem = rootView.findViewById(R.id.tv_action_active_item);
      if (tvActionActiveItem == null) {
        break missingId;
      }

      missingId = "tvSubtitleActiveItem";
      TextView tvSubtitleActiveItem = rootView.findViewById(R.id.tv_subtitle_active_item);
      if (tvSubtitleActiveItem == null) {
        break missingId;
      }

      missingId = "tvTitleActiveItem";
      TextView tvTitleActiveItem = rootView.findViewById(R.id.tv_title_active_item);
      if (tvTitleActiveItem == null) {
        break missingId;
      }

      // Three TextView arguments sit side by side, so swapping them would still compile; order
      // must match the constructor.
      return new UserCenterItemInteractItemBinding((LinearLayout) rootView, ivHaveGotActiveItem,
          ivTagActiveItem, tvActionActiveItem, tvSubtitleActiveItem, tvTitleActiveItem);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
