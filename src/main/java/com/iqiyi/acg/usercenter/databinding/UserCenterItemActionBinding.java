/*
 * Binds the action item layout, a LinearLayout root holding a cover image and a title text, to two
 * typed fields. inflate builds the tree from R.layout.user_center_item_action and hands it to
 * bind. bind looks up both children in order and fails with a NullPointerException naming the
 * first one that is absent.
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

public final class UserCenterItemActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView coverIcon;

  @NonNull
  public final TextView titleText;

  private UserCenterItemActionBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView coverIcon, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.coverIcon = coverIcon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserCenterItemActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_center_item_action, parent, false);
    // A true flag needs a non-null parent, because addView is called on it before binding.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserCenterItemActionBinding bind(@NonNull View rootView) {
    // missingId holds the field name of the view being looked up when the block is left early.
    String missingId;
    // A break skips the return below, so the throw runs with the name for the failed lookup, for
    // example "tvTitleActionItem" when only the title is missing.
    missingId: {
      missingId = "ivCoverActionItem";
      SimpleDraweeView coverIcon = rootView.findViewById(R.id.iv_cover_action_item);
      if (coverIcon == null) {
        break missingId;
      }

      missingId = "tvTitleActionItem";
      TextView titleText = rootView.findViewById(R.id.tv_title_action_item);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type throws ClassCastException here, after
      // both lookups have passed.
      return new UserCenterItemActionBinding((LinearLayout) rootView, coverIcon,
          titleText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
