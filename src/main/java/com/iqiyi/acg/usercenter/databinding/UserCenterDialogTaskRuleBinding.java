/*
 * Binds the user_center_dialog_task_rule layout, rooted in a ConstraintLayout, to six views.
 * inflate produces the root unattached, and bind resolves each view by ID before the private
 * constructor stores them. A missing view stops binding with a NullPointerException that names it.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.usercenter.R;

public final class UserCenterDialogTaskRuleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Layer is a ConstraintLayout helper view, so it is found by ID like any other child and typed
   * as Layer.
   */
  @NonNull
  public final Layer layerBg;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as a plain View, so bind accepts any view class that has the view_split ID.
   */
  @NonNull
  public final View viewSplit;

  private UserCenterDialogTaskRuleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIcon, @NonNull Layer layerBg, @NonNull TextView tvClose,
      @NonNull TextView tvContent, @NonNull TextView tvTitle, @NonNull View viewSplit) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.layerBg = layerBg;
    this.tvClose = tvClose;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.viewSplit = viewSplit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Attaching is done by addView after inflation, which throws if attachToParent is true and
   * parent is null.
   */
  @NonNull
  public static UserCenterDialogTaskRuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_center_dialog_task_rule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in field order. If iv_icon_daily_task_rule and view_split are both absent, only
   * ivIconDailyTaskRule is reported, because the block exits at the first null.
   */
  @NonNull
  public static UserCenterDialogTaskRuleBinding bind(@NonNull View rootView) {
    // Each lookup records its view name first so the exception can report the missing one.
    String missingId;
    missingId: {
      missingId = "ivIconDailyTaskRule";
      ImageView ivIcon = rootView.findViewById(R.id.iv_icon_daily_task_rule);
      if (ivIcon == null) {
        break missingId;
      }

      missingId = "layerBgDailyTaskRule";
      Layer layerBg = rootView.findViewById(R.id.layer_bg_daily_task_rule);
      if (layerBg == null) {
        break missingId;
      }

      missingId = "tvCloseDailyTaskRule";
      TextView tvClose = rootView.findViewById(R.id.tv_close_daily_task_rule);
      if (tvClose == null) {
        break missingId;
      }

      missingId = "tvContentDailyTaskRule";
      TextView tvContent = rootView.findViewById(R.id.tv_content_daily_task_rule);
      if (tvContent == null) {
        break missingId;
      }

      missingId = "tvTitleDailyTaskRule";
      TextView tvTitle = rootView.findViewById(R.id.tv_title_daily_task_rule);
      if (tvTitle == null) {
        break missingId;
      }

      missingId = "viewSplit";
      View viewSplit = rootView.findViewById(R.id.view_split);
      if (viewSplit == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; a different root type throws ClassCastException
      // after every lookup has passed.
      return new UserCenterDialogTaskRuleBinding((ConstraintLayout) rootView, ivIcon, layerBg,
          tvClose, tvContent, tvTitle, viewSplit);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
