/*
 * Binds the user_center_fragment_daily_task layout, rooted in a ConstraintLayout, to ten views,
 * including a Group, a Fresco SimpleDraweeView and a RecyclerView. inflate creates the root
 * unattached, optionally adds it to the parent, and passes it to bind. bind resolves every view by
 * ID in order and constructs the binding only if none is null. The public fields are final, so a
 * binding keeps pointing at the views found at bind time.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.usercenter.R;

public final class UserCenterFragmentDailyTaskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group applies its visibility to the views it references, so changing
   * groupFun affects those views together rather than a single view.
   */
  @NonNull
  public final Group groupFun;

  @NonNull
  public final ImageView ivBg;

  /**
   * Typed as Fresco's SimpleDraweeView rather than ImageView, so the lookup of iv_fun_daily must
   * return that class.
   */
  @NonNull
  public final SimpleDraweeView ivFun;

  @NonNull
  public final ImageView ivFunGet;

  @NonNull
  public final ImageView ivQuestion;

  @NonNull
  public final ImageView ivSignIn;

  @NonNull
  public final RecyclerView rvTasks;

  @NonNull
  public final TextView tvActiveTime;

  @NonNull
  public final TextView tvFunHint;

  @NonNull
  public final TextView tvTitle;

  private UserCenterFragmentDailyTaskBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupFun, @NonNull ImageView ivBg, @NonNull SimpleDraweeView ivFun,
      @NonNull ImageView ivFunGet, @NonNull ImageView ivQuestion, @NonNull ImageView ivSignIn,
      @NonNull RecyclerView rvTasks, @NonNull TextView tvActiveTime, @NonNull TextView tvFunHint,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.groupFun = groupFun;
    this.ivBg = ivBg;
    this.ivFun = ivFun;
    this.ivFunGet = ivFunGet;
    this.ivQuestion = ivQuestion;
    this.ivSignIn = ivSignIn;
    this.rvTasks = rvTasks;
    this.tvActiveTime = tvActiveTime;
    this.tvFunHint = tvFunHint;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true with a null parent throws at addView. With false, a given parent only
   * informs the root's layout params.
   */
  @NonNull
  public static UserCenterFragmentDailyTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_center_fragment_daily_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each assignment from the generic findViewById casts to the declared type, so a view with the
   * right ID but the wrong class throws ClassCastException rather than being reported as missing.
   * Lookups stop at the first null: if rv_tasks_daily is absent, the message names rvTasksDaily
   * and the three text views are never searched.
   */
  @NonNull
  public static UserCenterFragmentDailyTaskBinding bind(@NonNull View rootView) {
    // Each lookup records its view name first so the exception can report the missing one.
    String missingId;
    missingId: {
      missingId = "groupFunDaily";
      Group groupFun = rootView.findViewById(R.id.group_fun_daily);
      if (groupFun == null) {
        break missingId;
      }

      missingId = "ivBgDaily";
      ImageView ivBg = rootView.findViewById(R.id.iv_bg_daily);
      if (ivBg == null) {
        break missingId;
      }

      missingId = "ivFunDaily";
      SimpleDraweeView ivFun = rootView.findViewById(R.id.iv_fun_daily);
      if (ivFun == null) {
        break missingId;
      }

      missingId = "ivFunGetDaily";
      ImageView ivFunGet = rootView.findViewById(R.id.iv_fun_get_daily);
      if (ivFunGet == null) {
        break missingId;
      }

      missingId = "ivQuestionDaily";
      ImageView ivQuestion = rootView.findViewById(R.id.iv_question_daily);
      if (ivQuestion == null) {
        break missingId;
      }

      missingId = "ivSignInDaily";
      ImageView ivSignIn = rootView.findViewById(R.id.iv_sign_in_daily);
      if (ivSignIn == null) {
        break missingId;
      }

      missingId = "rvTasksDaily";
      RecyclerView rvTasks = rootView.findViewById(R.id.rv_tasks_daily);
      if (rvTasks == null) {
        break missingId;
      }

      missingId = "tvActiveTimeDaily";
      TextView tvActiveTime = rootView.findViewById(R.id.tv_active_time_daily);
      if (tvActiveTime == null) {
        break missingId;
      }

      missingId = "tvFunHintDaily";
      TextView tvFunHint = rootView.findViewById(R.id.tv_fun_hint_daily);
      if (tvFunHint == null) {
        break missingId;
      }

      missingId = "tvTitleDaily";
      TextView tvTitle = rootView.findViewById(R.id.tv_title_daily);
      if (tvTitle == null) {
        break missingId;
      }

      // All ten lookups have succeeded by here; the cast of the root to ConstraintLayout is the
      // last check.
      return new UserCenterFragmentDailyTaskBinding((ConstraintLayout) rootView, groupFun, ivBg,
          ivFun, ivFunGet, ivQuestion, ivSignIn, rvTasks, tvActiveTime, tvFunHint, tvTitle);
    }
    // missingId holds the name set just before the failed lookup, since only a break reaches this
    // line.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
