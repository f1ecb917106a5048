/*
 * Binds a daily quest item layout to six typed fields: a got-marker image, a FrameLayout action
 * area, a progress RecyclerView and three text views under a RelativeLayout root. inflate builds
 * the tree from R.layout.user_center_item_quest_daily and hands it to bind. bind resolves the
 * children by ID in declaration order and constructs the binding only when every one is found. A
 * failed lookup ends binding with a NullPointerException that names that child.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.usercenter.R;

public final class UserCenterItemQuestDailyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivHaveGotQuestDaily;

  /**
   * Declared as FrameLayout, so the view with R.id.layout_action_quest_daily must be one, or the
   * lookup throws ClassCastException.
   */
  @NonNull
  public final FrameLayout layoutActionQuestDaily;

  /**
   * Only the RecyclerView itself is bound; any adapter or layout manager has to be set on it by
   * the caller.
   */
  @NonNull
  public final RecyclerView rvProgressQuestDaily;

  @NonNull
  public final TextView tvActionQuestDaily;

  @NonNull
  public final TextView tvSubtitleQuestDaily;

  @NonNull
  public final TextView tvTitleQuestDaily;

  private UserCenterItemQuestDailyBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivHaveGotQuestDaily, @NonNull FrameLayout layoutActionQuestDaily,
      @NonNull RecyclerView rvProgressQuestDaily, @NonNull TextView tvActionQuestDaily,
      @NonNull TextView tvSubtitleQuestDaily, @NonNull TextView tvTitleQuestDaily) {
    this.rootView = rootView;
    this.ivHaveGotQuestDaily = ivHaveGotQuestDaily;
    this.layoutActionQuestDaily = layoutActionQuestDaily;
    this.rvProgressQuestDaily = rvProgressQuestDaily;
    this.tvActionQuestDaily = tvActionQuestDaily;
    this.tvSubtitleQuestDaily = tvSubtitleQuestDaily;
    this.tvTitleQuestDaily = tvTitleQuestDaily;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserCenterItemQuestDailyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_center_item_quest_daily, parent, false);
    // Attaching calls addView on parent, so a null parent with a true flag throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a failed lookup leaves the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static UserCenterItemQuestDailyBinding bind(@NonNull View rootView) {
    // missingId holds the field name of the view being looked up when the block is left early.
    String missingId;
    // A break skips the return and leaves missingId naming the failed step; for example, if only
    // R.id.rv_progress_quest_daily is absent the message ends with "rvProgressQuestDaily", and the
    // three text views are never looked up.
    missingId: {
      missingId = "ivHaveGotQuestDaily";
      ImageView ivHaveGotQuestDaily = rootView.findViewById(R.id.iv_have_got_quest_daily);
      if (ivHaveGotQuestDaily == null) {
        break missingId;
      }

      missingId = "layoutActionQuestDaily";
      FrameLayout layoutActionQuestDaily = rootView.findViewById(R.id.layout_action_quest_daily);
      if (layoutActionQuestDaily == null) {
        break missingId;
      }

      missingId = "rvProgressQuestDaily";
      RecyclerView rvProgressQuestDaily = rootView.findViewById(R.id.rv_progress_quest_daily);
      if (rvProgressQuestDaily == null) {
        break missingId;
      }

      missingId = "tvActionQuestDaily";
      TextView tvActionQuestDaily = rootView.findViewById(R.id.tv_action_quest_daily);
      if (tvActionQuestDaily == null) {
        break missingId;
      }

      missingId = "tvSubtitleQuestDaily";
      TextView tvSubtitleQuestDaily = rootView.findViewById(R.id.tv_subtitle_quest_daily);
      if (tvSubtitleQuestDaily == null) {
        break missingId;
      }

      missingId = "tvTitleQuestDaily";
      TextView tvTitleQuestDaily = rootView.findViewById(R.id.tv_title_quest_daily);
      if (tvTitleQuestDaily == null) {
        break missingId;
      }

      // Reached only after all six lookups pass; the root must be a RelativeLayout, or this cast
      // throws ClassCastException.
      return new UserCenterItemQuestDailyBinding((RelativeLayout) rootView, ivHaveGotQuestDaily,
          layoutActionQuestDaily, rvProgressQuestDaily, tvActionQuestDaily, tvSubtitleQuestDaily,
          tvTitleQuestDaily);
    }
    // Only the failure path reaches this line, with missingId holding the last name assigned
    // before the break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
