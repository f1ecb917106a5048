/*
 * Binds the user_center_activity_welfare layout, whose root is a SmartRefreshLayout, to sixteen
 * typed view fields. Both inflate overloads inflate the layout unattached and pass the root to
 * bind. bind looks each view up by ID in a fixed order, and the private constructor stores them
 * only when all are found. Any absent view ends binding with a NullPointerException, so a returned
 * instance never holds null fields.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.usercenter.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class UserCenterActivityWelfareBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final FragmentContainerView dailyTaskContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBgHeader;

  @NonNull
  public final ImageView ivBgTab;

  @NonNull
  public final FrameLayout layoutContent;

  @NonNull
  public final ConstraintLayout layoutToolbar;

  @NonNull
  public final ConstraintLayout layoutTop;

  @NonNull
  public final LoadingView loadingLayout;

  /**
   * Looked up separately from rootView even though both are SmartRefreshLayout. findViewById
   * checks the view it is called on before its children, so if the root carries
   * srl_welfare_activity, this field and rootView are the same view.
   */
  @NonNull
  public final SmartRefreshLayout srlWelfare;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvQuest;

  @NonNull
  public final TextView tvStrategy;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final FragmentContainerView usvWelfare;

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null.
   */
  private UserCenterActivityWelfareBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull FragmentContainerView dailyTaskContainer, @NonNull ImageView ivBack,
      @NonNull ImageView ivBgHeader, @NonNull ImageView ivBgTab, @NonNull FrameLayout layoutContent,
      @NonNull ConstraintLayout layoutToolbar, @NonNull ConstraintLayout layoutTop,
      @NonNull LoadingView loadingLayout, @NonNull SmartRefreshLayout srlWelfare,
      @NonNull TextView tvAction, @NonNull TextView tvQuest, @NonNull TextView tvStrategy,
      @NonNull TextView tvTitle, @NonNull FragmentContainerView usvWelfare) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.dailyTaskContainer = dailyTaskContainer;
    this.ivBack = ivBack;
    this.ivBgHeader = ivBgHeader;
    this.ivBgTab = ivBgTab;
    this.layoutContent = layoutContent;
    this.layoutToolbar = layoutToolbar;
    this.layoutTop = layoutTop;
    this.loadingLayout = loadingLayout;
    this.srlWelfare = srlWelfare;
    this.tvAction = tvAction;
    this.tvQuest = tvQuest;
    this.tvStrategy = tvStrategy;
    this.tvTitle = tvTitle;
    this.usvWelfare = usvWelfare;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is neither attached nor given layout params from a
   * parent. Calling the three-argument form with true and a null parent would throw instead.
   */
  @NonNull
  public static UserCenterActivityWelfareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and adds the view afterwards, so the same bind path runs
   * whether or not the caller attaches. attachToParent true needs a non-null parent.
   */
  @NonNull
  public static UserCenterActivityWelfareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build the root's LayoutParams
    // from the parent without adding it.
    View root = inflater.inflate(R.layout.user_center_activity_welfare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs sixteen findViewById lookups in declaration order, and the first null wins. If both
   * iv_back_welfare and tv_title_welfare are missing, the message names only ivBackWelfare. The
   * reported names are the recorded strings, not the field names: a missing appbarLayout is
   * reported as appbarLayoutWelfare.
   */
  @NonNull
  public static UserCenterActivityWelfareBinding bind(@NonNull View rootView) {
    // Each lookup records its view name first so the exception can report the missing one.
    String missingId;
    missingId: {
      missingId = "appbarLayoutWelfare";
      AppBarLayout appbarLayout = rootView.findViewById(R.id.appbarLayout_welfare);
      if (appbarLayout == null) {
        break missingId;
      }

      missingId = "collapsingWelfare";
      CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(R.id.collapsing_welfare);
      if (collapsingToolbar == null) {
        break missingId;
      }

      missingId = "dailyTaskWelfare";
      FragmentContainerView dailyTaskContainer = rootView.findViewById(R.id.daily_task_welfare);
      if (dailyTaskContainer == null) {
        break missingId;
      }

      missingId = "ivBackWelfare";
      ImageView ivBack = rootView.findViewById(R.id.iv_back_welfare);
      if (ivBack == null) {
        break missingId;
      }

      missingId = "ivBgHeaderWelfare";
      ImageView ivBgHeader = rootView.findViewById(R.id.iv_bg_header_welfare);
      if (ivBgHeader == null) {
        break missingId;
      }

      missingId = "ivBgTabWelfare";
      ImageView ivBgTab = rootView.findViewById(R.id.iv_bg_tab_welfare);
      if (ivBgTab == null) {
        break missingId;
      }

      missingId = "layoutContentWelfare";
      FrameLayout layoutContent = rootView.findViewById(R.id.layout_content_welfare);
      if (layoutContent == null) {
        break missingId;
      }

      missingId = "layoutToolbarWelfare";
      ConstraintLayout layoutToolbar = rootView.findViewById(R.id.layout_toolbar_welfare);
      if (layoutToolbar == null) {
        break missingId;
      }

      missingId = "layoutTopWelfare";
      ConstraintLayout layoutTop = rootView.findViewById(R.id.layout_top_welfare);
      if (layoutTop == null) {
        break missingId;
      }

      missingId = "loadingLayoutWelfare";
      LoadingView loadingLayout = rootView.findViewById(R.id.loading_layout_welfare);
      if (loadingLayout == null) {
        break missingId;
      }

      missingId = "srlWelfareActivity";
      SmartRefreshLayout srlWelfare = rootView.findViewById(R.id.srl_welfare_activity);
      if (srlWelfare == null) {
        break missingId;
      }

      missingId = "tvActionWelfare";
      TextView tvAction = rootView.findViewById(R.id.tv_action_welfare);
      if (tvAction == null) {
        break missingId;
      }

      missingId = "tvQuestWelfare";
      TextView tvQuest = rootView.findViewById(R.id.tv_quest_welfare);
      if (tvQuest == null) {
        break missingId;
      }

      missingId = "tvStrategyWelfare";
      TextView tvStrategy = rootView.findViewById(R.id.tv_strategy_welfare);
      if (tvStrategy == null) {
        break missingId;
      }

      missingId = "tvTitleWelfare";
      TextView tvTitle = rootView.findViewById(R.id.tv_title_welfare);
      if (tvTitle == null) {
        break missingId;
      }

      missingId = "usvWelfare";
      FragmentContainerView usvWelfare = rootView.findViewById(R.id.usv_welfare);
      if (usvWelfare == null) {
        break missingId;
      }

      // Reaching this point means all sixteen lookups succeeded; the cast then requires the
      // inflated root to be a SmartRefreshLayout.
      return new UserCenterActivityWelfareBinding((SmartRefreshLayout) rootView, appbarLayout,
          collapsingToolbar, dailyTaskContainer, ivBack, ivBgHeader, ivBgTab, layoutContent,
          layoutToolbar, layoutTop, loadingLayout, srlWelfare, tvAction, tvQuest, tvStrategy,
          tvTitle, usvWelfare);
    }
    // Reached only by a break, so missingId holds the name of the lookup that returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
