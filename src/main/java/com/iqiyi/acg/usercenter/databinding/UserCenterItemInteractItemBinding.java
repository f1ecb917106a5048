/*
 * Binds an interaction item layout, a LinearLayout root with a got-marker image, a tag image and
 * three text views, to typed fields. inflate creates the tree from
 * R.layout.user_center_item_interact_item and hands it to bind. bind checks each child by ID in a
 * fixed order and builds the binding only if all five exist. Otherwise it throws a
 * NullPointerException whose message ends with the name recorded for the first missing child.
 */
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

public final class UserCenterItemInteractItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView haveGotIcon;

  @NonNull
  public final SimpleDraweeView tagIcon;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Private; bind is the only caller shown, and it passes only non-null views, so every field of a
   * built binding is set.
   */
  private UserCenterItemInteractItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView haveGotIcon, @NonNull SimpleDraweeView tagIcon,
      @NonNull TextView actionText, @NonNull TextView subtitleText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.haveGotIcon = haveGotIcon;
    this.tagIcon = tagIcon;
    this.actionText = actionText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserCenterItemInteractItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_center_item_interact_item, parent, false);
    // A true flag requires a non-null parent, because addView is called on it before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserCenterItemInteractItemBinding bind(@NonNull View rootView) {
    // missingId holds the field name of the view being looked up when the block is left early.
    String missingId;
    // Each name is assigned before its lookup, so after a break missingId identifies the failed
    // step; for example, a missing R.id.tv_action_active_item yields "tvActionActiveItem", and the
    // subtitle and title are never looked up.
    missingId: {
      missingId = "ivHaveGotActiveItem";
      // The generic lookup casts to the declared type, so a view of the wrong type with this ID
      // throws ClassCastException and does not break out.
      ImageView haveGotIcon = rootView.findViewById(R.id.iv_have_got_active_item);
      if (haveGotIcon == null) {
        break missingId;
      }

      missingId = "ivTagActiveItem";
      SimpleDraweeView tagIcon = rootView.findViewById(R.id.iv_tag_active_item);
      if (tagIcon == null) {
        break missingId;
      }

      missingId = "tvActionActiveItem";
      TextView actionText = rootView.findViewById(R.id.tv_action_active_item);
      if (actionText == null) {
        break missingId;
      }

      missingId = "tvSubtitleActiveItem";
      TextView subtitleText = rootView.findViewById(R.id.tv_subtitle_active_item);
      if (subtitleText == null) {
        break missingId;
      }

      missingId = "tvTitleActiveItem";
      TextView titleText = rootView.findViewById(R.id.tv_title_active_item);
      if (titleText == null) {
        break missingId;
      }

      // Runs only after all five lookups pass, and requires the root to be a LinearLayout or the
      // cast throws ClassCastException.
      return new UserCenterItemInteractItemBinding((LinearLayout) rootView, haveGotIcon,
          tagIcon, actionText, subtitleText, titleText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
