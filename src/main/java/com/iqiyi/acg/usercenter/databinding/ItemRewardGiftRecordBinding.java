/*
 * Wraps one reward gift record row. inflate builds the layout and hands its root to bind, which
 * finds the four TextViews by ID and stores them with the RelativeLayout root. Callers then read
 * the public final fields instead of calling findViewById themselves, and bind fails fast if any
 * view is absent.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.usercenter.R;

public final class ItemRewardGiftRecordBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvFansNum;

  @NonNull
  public final TextView tvQidouNum;

  @NonNull
  public final TextView tvRewardGiftMsg;

  @NonNull
  public final TextView tvRewardTime;

  private ItemRewardGiftRecordBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvFansNum, @NonNull TextView tvQidouNum, @NonNull TextView tvRewardGiftMsg,
      @NonNull TextView tvRewardTime) {
    this.rootView = rootView;
    this.tvFansNum = tvFansNum;
    this.tvQidouNum = tvQidouNum;
    this.tvRewardGiftMsg = tvRewardGiftMsg;
    this.tvRewardTime = tvRewardTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, so the parent only supplies layout params. When attachToParent is
   * true, the root is added afterwards, which needs a non-null parent or addView throws.
   */
  @NonNull
  public static ItemRewardGiftRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_reward_gift_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the views up in field order and stops at the first missing one. For example, if
   * tv_qidou_num is absent, the exception reads "Missing required view with ID: tvQidouNum" and
   * the later lookups never run.
   */
  @NonNull
  public static ItemRewardGiftRecordBinding bind(@NonNull View rootView) {
    // Each lookup records its view name first so the exception can report the missing one.
    String missingId;
    missingId: {
      missingId = "tvFansNum";
      TextView tvFansNum = rootView.findViewById(R.id.tv_fans_num);
      if (tvFansNum == null) {
        break missingId;
      }

      missingId = "tvQidouNum";
      TextView tvQidouNum = rootView.findViewById(R.id.tv_qidou_num);
      if (tvQidouNum == null) {
        break missingId;
      }

      missingId = "tvRewardGiftMsg";
      TextView tvRewardGiftMsg = rootView.findViewById(R.id.tv_reward_gift_msg);
      if (tvRewardGiftMsg == null) {
        break missingId;
      }

      missingId = "tvRewardTime";
      TextView tvRewardTime = rootView.findViewById(R.id.tv_reward_time);
      if (tvRewardTime == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout; any other root type throws
      // ClassCastException here even when all four views exist.
      return new ItemRewardGiftRecordBinding((RelativeLayout) rootView, tvFansNum, tvQidouNum,
          tvRewardGiftMsg, tvRewardTime);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
