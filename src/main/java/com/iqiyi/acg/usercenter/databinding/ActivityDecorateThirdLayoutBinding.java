package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.usercenter.R;
import com.iqiyi.commonwidget.tag.AcgTagView;

/**
 * Binds activity_decorate_third_layout: a FrameLayout root with ten required views, looked up once
 * in bind.
 */
public final class ActivityDecorateThirdLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView decorateThirdBack;

  @NonNull
  public final AcgTagView decorateThirdBottomBtn;

  @NonNull
  public final FrameLayout decorateThirdBottomBtnLayout;

  @NonNull
  public final ProgressBar decorateThirdBottomProgessbar;

  @NonNull
  public final LoadingView decorateThirdLoadingLayout;

  @NonNull
  public final MultiTouchViewPager decorateThirdMainViewpager;

  @NonNull
  public final TextView decorateThirdNum;

  @NonNull
  public final LinearLayout decorateThirdNumLayout;

  @NonNull
  public final TextView decorateThirdNumTitle;

  @NonNull
  public final TextView decorateThirdTitle;

  /**
   * Private, and every argument has already passed a null check in bind.
   */
  private ActivityDecorateThirdLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView decorateThirdBack, @NonNull AcgTagView decorateThirdBottomBtn,
      @NonNull FrameLayout decorateThirdBottomBtnLayout,
      @NonNull ProgressBar decorateThirdBottomProgessbar,
      @NonNull LoadingView decorateThirdLoadingLayout,
      @NonNull MultiTouchViewPager decorateThirdMainViewpager, @NonNull TextView decorateThirdNum,
      @NonNull LinearLayout decorateThirdNumLayout, @NonNull TextView decorateThirdNumTitle,
      @NonNull TextView decorateThirdTitle) {
    this.rootView = rootView;
    this.decorateThirdBack = decorateThirdBack;
    this.decorateThirdBottomBtn = decorateThirdBottomBtn;
    this.decorateThirdBottomBtnLayout = decorateThirdBottomBtnLayout;
    this.decorateThirdBottomProgessbar = decorateThirdBottomProgessbar;
    this.decorateThirdLoadingLayout = decorateThirdLoadingLayout;
    this.decorateThirdMainViewpager = decorateThirdMainViewpager;
    this.decorateThirdNum = decorateThirdNum;
    this.decorateThirdNumLayout = decorateThirdNumLayout;
    this.decorateThirdNumTitle = decorateThirdNumTitle;
    this.decorateThirdTitle = decorateThirdTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDecorateThirdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDecorateThirdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only sets up the root's layout params here. Attaching is done
    // separately, so bind always receives the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_decorate_third_layout, parent, false);
    // attachToParent true requires a non-null parent. The root is appended as the parent's last
    // child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in field order and stop at the first absent id. Ids must resolve to the declared
   * types and rootView must be a FrameLayout, or a ClassCastException follows.
   */
  @NonNull
  public static ActivityDecorateThirdLayoutBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name so a missing view can be reported by it.
    String missingId;
    missingId: {
      missingId = "decorateThirdBack";
      ImageView decorateThirdBack = (ImageView) rootView.findViewById(R.id.decorate_third_back);
      if (decorateThirdBack == null) {
        break missingId;
      }

      missingId = "decorateThirdBottomBtn";
      AcgTagView decorateThirdBottomBtn =
          (AcgTagView) rootView.findViewById(R.id.decorate_third_bottom_btn);
      if (decorateThirdBottomBtn == null) {
        break missingId;
      }

      missingId = "decorateThirdBottomBtnLayout";
      FrameLayout decorateThirdBottomBtnLayout =
          (FrameLayout) rootView.findViewById(R.id.decorate_third_bottom_btn_layout);
      if (decorateThirdBottomBtnLayout == null) {
        break missingId;
      }

      missingId = "decorateThirdBottomProgessbar";
      ProgressBar decorateThirdBottomProgessbar =
          (ProgressBar) rootView.findViewById(R.id.decorate_third_bottom_progessbar);
      if (decorateThirdBottomProgessbar == null) {
        break missingId;
      }

      missingId = "decorateThirdLoadingLayout";
      LoadingView decorateThirdLoadingLayout =
          (LoadingView) rootView.findViewById(R.id.decorate_third_loading_layout);
      if (decorateThirdLoadingLayout == null) {
        break missingId;
      }

      missingId = "decorateThirdMainViewpager";
      MultiTouchViewPager decorateThirdMainViewpager =
          (MultiTouchViewPager) rootView.findViewById(R.id.decorate_third_main_viewpager);
      if (decorateThirdMainViewpager == null) {
        break missingId;
      }

      missingId = "decorateThirdNum";
      TextView decorateThirdNum = (TextView) rootView.findViewById(R.id.decorate_third_num);
      if (decorateThirdNum == null) {
        break missingId;
      }

      missingId = "decorateThirdNumLayout";
      LinearLayout decorateThirdNumLayout =
          (LinearLayout) rootView.findViewById(R.id.decorate_third_num_layout);
      if (decorateThirdNumLayout == null) {
        break missingId;
      }

      missingId = "decorateThirdNumTitle";
      TextView decorateThirdNumTitle =
          (TextView) rootView.findViewById(R.id.decorate_third_num_title);
      if (decorateThirdNumTitle == null) {
        break missingId;
      }

      missingId = "decorateThirdTitle";
      TextView decorateThirdTitle = (TextView) rootView.findViewById(R.id.decorate_third_title);
      if (decorateThirdTitle == null) {
        break missingId;
      }

      return new ActivityDecorateThirdLayoutBinding((FrameLayout) rootView, decorateThirdBack,
          decorateThirdBottomBtn, decorateThirdBottomBtnLayout, decorateThirdBottomProgessbar,
          decorateThirdLoadingLayout, decorateThirdMainViewpager, decorateThirdNum,
          decorateThirdNumLayout, decorateThirdNumTitle, decorateThirdTitle);
    }
    // Reached only through a break. For example, a layout missing decorate_third_num, after the
    // first six views resolve, reports "decorateThirdNum".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
