/*
 * Binds ten views of the decorate third theme layout under a ConstraintLayout root. They are a
 * banner, a bottom tag view with its frame and progress bar, a loading view, a page-number tag
 * view, size and title texts, a back image and the title bar layout. Callers get an instance from
 * inflate or bind. bind looks up every view by id in a fixed order and passes them to the private
 * constructor only if all are found; otherwise it throws a NullPointerException naming the first
 * missing one.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.widget.loopbanner.Banner;
import com.iqiyi.acg.usercenter.R;
import com.iqiyi.commonwidget.tag.AcgTagView;

public final class ActivityDecorateThirdThemeLayoutBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root to ConstraintLayout before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Banner detailBanner;

  @NonNull
  public final AcgTagView bottomButton;

  @NonNull
  public final FrameLayout thirdThemeDetailBottomBtnLayout;

  @NonNull
  public final ProgressBar bottomButtonProgress;

  @NonNull
  public final LoadingView loadingView;

  /**
   * Typed as AcgTagView rather than TextView, matching the cast in bind, so a plain TextView with
   * this id would fail that cast.
   */
  @NonNull
  public final AcgTagView pageNum;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView titleBack;

  @NonNull
  public final RelativeLayout thirdThemeDetailTitleLayout;

  /**
   * Private and reached only from bind, so an instance never exists with any of its ten fields
   * unset.
   */
  private ActivityDecorateThirdThemeLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Banner detailBanner, @NonNull AcgTagView bottomButton,
      @NonNull FrameLayout thirdThemeDetailBottomBtnLayout,
      @NonNull ProgressBar bottomButtonProgress,
      @NonNull LoadingView loadingView,
      @NonNull AcgTagView pageNum, @NonNull TextView size,
      @NonNull TextView title, @NonNull ImageView titleBack,
      @NonNull RelativeLayout thirdThemeDetailTitleLayout) {
    this.rootView = rootView;
    this.detailBanner = detailBanner;
    this.bottomButton = bottomButton;
    this.thirdThemeDetailBottomBtnLayout = thirdThemeDetailBottomBtnLayout;
    this.bottomButtonProgress = bottomButtonProgress;
    this.loadingView = loadingView;
    this.pageNum = pageNum;
    this.size = size;
    this.title = title;
    this.titleBack = titleBack;
    this.thirdThemeDetailTitleLayout = thirdThemeDetailTitleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to calling the three-argument form with a null parent and false; the caller must
   * attach getRoot itself.
   */
  @NonNull
  public static ActivityDecorateThirdThemeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDecorateThirdThemeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the new root instead of the parent, letting bind search
    // from the layout's own top view.
    View root = inflater.inflate(R.layout.activity_decorate_third_theme_layout, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches the root and its descendants, so the root may come from any inflation as
   * long as it holds all ten ids with the expected classes.
   */
  @NonNull
  public static ActivityDecorateThirdThemeLayoutBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name so a missing view can be reported by it.
    String missingId;
    // The first failed lookup breaks here, skipping the lookups after it and the return. The throw
    // then reports only that one name.
    missingId: {
      missingId = "thirdThemeDetailBanner";
      Banner detailBanner = (Banner) rootView.findViewById(R.id.third_theme_detail_banner);
      if (detailBanner == null) {
        break missingId;
      }

      missingId = "thirdThemeDetailBottomBtn";
      AcgTagView bottomButton =
          (AcgTagView) rootView.findViewById(R.id.third_theme_detail_bottom_btn);
      if (bottomButton == null) {
        break missingId;
      }

      missingId = "thirdThemeDetailBottomBtnLayout";
      FrameLayout thirdThemeDetailBottomBtnLayout =
          (FrameLayout) rootView.findViewById(R.id.third_theme_detail_bottom_btn_layout);
      if (thirdThemeDetailBottomBtnLayout == null) {
        break missingId;
      }

      missingId = "thirdThemeDetailBottomBtnProgress";
      ProgressBar bottomButtonProgress =
          (ProgressBar) rootView.findViewById(R.id.third_theme_detail_bottom_btn_progress);
      if (bottomButtonProgress == null) {
        break missingId;
      }

      missingId = "thirdThemeDetailLoadingLayout";
      LoadingView loadingView =
          (LoadingView) rootView.findViewById(R.id.third_theme_detail_loading_layout);
      if (loadingView == null) {
        break missingId;
      }

      // For example, if only third_theme_detail_pagenum is missing, the break leaves missingId as
      // "thirdThemeDetailPagenum", and size, title and the views after them are never looked up.
      missingId = "thirdThemeDetailPagenum";
      AcgTagView pageNum =
          (AcgTagView) rootView.findViewById(R.id.third_theme_detail_pagenum);
      if (pageNum == null) {
        break missingId;
      }

      missingId = "thirdThemeDetailSize";
      TextView size = (TextView) rootView.findViewById(R.id.third_theme_detail_size);
      if (size == null) {
        break missingId;
      }

      missingId = "thirdThemeDetailTitle";
      TextView title =
          (TextView) rootView.findViewById(R.id.third_theme_detail_title);
      if (title == null) {
        break missingId;
      }

      missingId = "thirdThemeDetailTitleBack";
      ImageView titleBack =
          (ImageView) rootView.findViewById(R.id.third_theme_detail_title_back);
      if (titleBack == null) {
        break missingId;
      }

      missingId = "thirdThemeDetailTitleLayout";
      RelativeLayout thirdThemeDetailTitleLayout =
          (RelativeLayout) rootView.findViewById(R.id.third_theme_detail_title_layout);
      if (thirdThemeDetailTitleLayout == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes last, so a wrongly typed root throws ClassCastException
      // only after every view lookup has passed.
      return new ActivityDecorateThirdThemeLayoutBinding((ConstraintLayout) rootView,
          detailBanner, bottomButton, thirdThemeDetailBottomBtnLayout,
          bottomButtonProgress, loadingView, pageNum,
          size, title, titleBack,
          thirdThemeDetailTitleLayout);
    }
    // The message joins the fixed prefix with missingId, for example "Missing required view with
    // ID: thirdThemeDetailSize" when the size text is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
