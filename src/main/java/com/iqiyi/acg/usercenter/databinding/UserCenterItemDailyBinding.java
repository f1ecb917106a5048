/*
 * Binds a daily item layout to five typed fields: a reward image, a sign-in image, a
 * RelativeLayout, a day label and a reward text under a LinearLayout root. inflate creates the
 * tree from R.layout.user_center_item_daily and passes it to bind. bind resolves each child by ID
 * in order and constructs the binding only when all five are found. A missing child stops binding
 * with a NullPointerException that carries the name recorded just before that lookup.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.ConcertOneRegularTextView;
import com.iqiyi.acg.usercenter.R;

public final class UserCenterItemDailyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView rewardIcon;

  @NonNull
  public final ImageView signInIcon;

  /**
   * Declared as RelativeLayout, so the view with R.id.layout_bg_item_daily must be one, or the
   * lookup in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout bgLayout;

  @NonNull
  public final TextView dayText;

  @NonNull
  public final ConcertOneRegularTextView rewardText;

  private UserCenterItemDailyBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView rewardIcon, @NonNull ImageView signInIcon,
      @NonNull RelativeLayout bgLayout, @NonNull TextView dayText,
      @NonNull ConcertOneRegularTextView rewardText) {
    this.rootView = rootView;
    this.rewardIcon = rewardIcon;
    this.signInIcon = signInIcon;
    this.bgLayout = bgLayout;
    this.dayText = dayText;
    this.rewardText = rewardText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserCenterItemDailyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_center_item_daily, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a failed lookup leaves the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static UserCenterItemDailyBinding bind(@NonNull View rootView) {
    // missingId holds the field name of the view being looked up when the block is left early.
    String missingId;
    // Leaving by break skips the return, so the throw below runs; if only the last lookup fails,
    // missingId is "tvRewardItemDaily".
    missingId: {
      missingId = "ivRewardItemDaily";
      SimpleDraweeView rewardIcon = rootView.findViewById(R.id.iv_reward_item_daily);
      if (rewardIcon == null) {
        break missingId;
      }

      missingId = "ivSignInItemDaily";
      ImageView signInIcon = rootView.findViewById(R.id.iv_sign_in_item_daily);
      if (signInIcon == null) {
        break missingId;
      }

      missingId = "layoutBgItemDaily";
      RelativeLayout bgLayout = rootView.findViewById(R.id.layout_bg_item_daily);
      if (bgLayout == null) {
        break missingId;
      }

      missingId = "tvDayItemDaily";
      TextView dayText = rootView.findViewById(R.id.tv_day_item_daily);
      if (dayText == null) {
        break missingId;
      }

      missingId = "tvRewardItemDaily";
      ConcertOneRegularTextView rewardText = rootView.findViewById(R.id.tv_reward_item_daily);
      if (rewardText == null) {
        break missingId;
      }

      // Reached after all five lookups succeed; the root is cast to LinearLayout, and any other
      // root type throws ClassCastException.
      return new UserCenterItemDailyBinding((LinearLayout) rootView, rewardIcon,
          signInIcon, bgLayout, dayText, rewardText);
    }
    // For example, a layout lacking R.id.tv_day_item_daily throws with a message ending in
    // dayText.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
