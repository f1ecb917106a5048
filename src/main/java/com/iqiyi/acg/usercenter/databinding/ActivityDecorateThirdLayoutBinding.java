/*
 * Binds ten views of the decorate third layout under a FrameLayout root: a back image, a bottom
 * tag view with its frame and progress bar, a loading view, a multi-touch view pager, and number
 * and title texts. inflate builds the tree and hands it to bind. bind finds each view by id and
 * returns an instance only if all ten are present; otherwise it throws, naming the first absent
 * one. The fields are set once in the private constructor and never change.
 */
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

public final class ActivityDecorateThirdLayoutBinding implements ViewBinding {
  /**
   * The outer FrameLayout returned by getRoot, separate from bottomButtonLayout, which is a
   * FrameLayout inside the tree.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final AcgTagView bottomButton;

  @NonNull
  public final FrameLayout bottomButtonLayout;

  @NonNull
  public final ProgressBar bottomProgressBar;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final MultiTouchViewPager viewPager;

  @NonNull
  public final TextView numText;

  @NonNull
  public final LinearLayout numLayout;

  @NonNull
  public final TextView numTitleText;

  @NonNull
  public final TextView titleText;

  /**
   * Only bind calls this, after all ten lookups have returned non-null views, so every field is
   * set.
   */
  private ActivityDecorateThirdLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backButton, @NonNull AcgTagView bottomButton,
      @NonNull FrameLayout bottomButtonLayout,
      @NonNull ProgressBar bottomProgressBar,
      @NonNull LoadingView loadingView,
      @NonNull MultiTouchViewPager viewPager, @NonNull TextView numText,
      @NonNull LinearLayout numLayout, @NonNull TextView numTitleText,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomButton = bottomButton;
    this.bottomButtonLayout = bottomButtonLayout;
    this.bottomProgressBar = bottomProgressBar;
    this.loadingView = loadingView;
    this.viewPager = viewPager;
    this.numText = numText;
    this.numLayout = numLayout;
    this.numTitleText = numTitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and false, leaving the inflated root detached from any view
   * group.
   */
  @NonNull
  public static ActivityDecorateThirdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDecorateThirdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching so that bind receives the layout root, not the parent. If
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.activity_decorate_third_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Field names differ from the ids used in the lookups: backButton comes from decorate_third_back
   * and viewPager from decorate_third_main_viewpager. Errors report the id-style name, such as
   * "decorateThirdBack".
   */
  @NonNull
  public static ActivityDecorateThirdLayoutBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name so a missing view can be reported by it.
    String missingId;
    // On the first null lookup, the break leaves this block with missingId holding that view's
    // name, and no further lookups run.
    missingId: {
      missingId = "decorateThirdBack";
      ImageView backButton = (ImageView) rootView.findViewById(R.id.decorate_third_back);
      if (backButton == null) {
        break missingId;
      }

      missingId = "decorateThirdBottomBtn";
      AcgTagView bottomButton =
          (AcgTagView) rootView.findViewById(R.id.decorate_third_bottom_btn);
      if (bottomButton == null) {
        break missingId;
      }

      missingId = "decorateThirdBottomBtnLayout";
      FrameLayout bottomButtonLayout =
          (FrameLayout) rootView.findViewById(R.id.decorate_third_bottom_btn_layout);
      if (bottomButtonLayout == null) {
        break missingId;
      }

      // The name reported if this progress bar is absent is "decorateThirdBottomProgessbar",
      // spelled as the id is.
      missingId = "decorateThirdBottomProgessbar";
      ProgressBar bottomProgressBar =
          (ProgressBar) rootView.findViewById(R.id.decorate_third_bottom_progessbar);
      if (bottomProgressBar == null) {
        break missingId;
      }

      missingId = "decorateThirdLoadingLayout";
      LoadingView loadingView =
          (LoadingView) rootView.findViewById(R.id.decorate_third_loading_layout);
      if (loadingView == null) {
        break missingId;
      }

      // A view with this id that is not a MultiTouchViewPager fails here with ClassCastException
      // rather than with the missing-view NullPointerException.
      missingId = "decorateThirdMainViewpager";
      MultiTouchViewPager viewPager =
          (MultiTouchViewPager) rootView.findViewById(R.id.decorate_third_main_viewpager);
      if (viewPager == null) {
        break missingId;
      }

      missingId = "decorateThirdNum";
      TextView numText = (TextView) rootView.findViewById(R.id.decorate_third_num);
      if (numText == null) {
        break missingId;
      }

      missingId = "decorateThirdNumLayout";
      LinearLayout numLayout =
          (LinearLayout) rootView.findViewById(R.id.decorate_third_num_layout);
      if (numLayout == null) {
        break missingId;
      }

      missingId = "decorateThirdNumTitle";
      TextView numTitleText =
          (TextView) rootView.findViewById(R.id.decorate_third_num_title);
      if (numTitleText == null) {
        break missingId;
      }

      missingId = "decorateThirdTitle";
      TextView titleText = (TextView) rootView.findViewById(R.id.decorate_third_title);
      if (titleText == null) {
        break missingId;
      }

      // Casts the root to FrameLayout only after all lookups pass; a root of another type throws
      // ClassCastException at this point.
      return new ActivityDecorateThirdLayoutBinding((FrameLayout) rootView, backButton,
          bottomButton, bottomButtonLayout, bottomProgressBar,
          loadingView, viewPager, numText,
          numLayout, numTitleText, titleText);
    }
    // For example, if decorate_third_num_layout is missing, the message is "Missing required view
    // with ID: decorateThirdNumLayout".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
