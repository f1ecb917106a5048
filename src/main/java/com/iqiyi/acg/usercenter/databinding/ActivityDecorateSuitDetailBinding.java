/*
 * Holds direct references to fourteen views of the suit detail layout, whose root is a
 * ConstraintLayout, so callers can use them without doing their own lookups. Both inflate methods
 * build the view tree and pass it to bind. bind finds each view by resource id and throws as soon
 * as one is absent. Only bind calls the private constructor, so every instance has all of its
 * fields set. The fields are final and the class holds no other state.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.ConcertOneRegularTextView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.widget.loopbanner.Banner;
import com.iqiyi.acg.usercenter.R;
import com.iqiyi.commonwidget.tag.AcgTagView;

public final class ActivityDecorateSuitDetailBinding implements ViewBinding {
  /**
   * The layout's top view, stored as a ConstraintLayout because bind casts the root to that type;
   * it is exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AcgTagView btnDetailAction;

  @NonNull
  public final ImageView actionBarBack;

  @NonNull
  public final LinearLayout llDetailInfo;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final AcgTagView tagViewPagerInfo;

  @NonNull
  public final TextView payDiscountInfo;

  @NonNull
  public final ConcertOneRegularTextView payValue;

  @NonNull
  public final TextView payValueUnit;

  @NonNull
  public final TextView suitContentInfo;

  @NonNull
  public final TextView tvSuitDetail;

  @NonNull
  public final TextView suitOtherInfo;

  @NonNull
  public final TextView suitTitle;

  @NonNull
  public final Banner previewBanner;

  /**
   * Reached only from bind after every lookup has succeeded, so none of the arguments is null; it
   * stores them as given and checks nothing itself.
   */
  private ActivityDecorateSuitDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AcgTagView btnDetailAction, @NonNull ImageView actionBarBack,
      @NonNull LinearLayout llDetailInfo, @NonNull LoadingView loadingView,
      @NonNull RelativeLayout rlTitle, @NonNull AcgTagView tagViewPagerInfo,
      @NonNull TextView payDiscountInfo, @NonNull ConcertOneRegularTextView payValue,
      @NonNull TextView payValueUnit, @NonNull TextView suitContentInfo,
      @NonNull TextView tvSuitDetail, @NonNull TextView suitOtherInfo,
      @NonNull TextView suitTitle, @NonNull Banner previewBanner) {
    this.rootView = rootView;
    this.btnDetailAction = btnDetailAction;
    this.actionBarBack = actionBarBack;
    this.llDetailInfo = llDetailInfo;
    this.loadingView = loadingView;
    this.rlTitle = rlTitle;
    this.tagViewPagerInfo = tagViewPagerInfo;
    this.payDiscountInfo = payDiscountInfo;
    this.payValue = payValue;
    this.payValueUnit = payValueUnit;
    this.suitContentInfo = suitContentInfo;
    this.tvSuitDetail = tvSuitDetail;
    this.suitOtherInfo = suitOtherInfo;
    this.suitTitle = suitTitle;
    this.previewBanner = previewBanner;
  }

  /**
   * Returns the same root object that was passed to bind on every call, so adding it to a parent
   * shows exactly the views held in the fields.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attach, so the root is inflated without layout params from a parent
   * and stays detached.
   */
  @NonNull
  public static ActivityDecorateSuitDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null because the root is added with
   * parent.addView. With a parent and false, the parent only supplies layout params to the
   * inflated root.
   */
  @NonNull
  public static ActivityDecorateSuitDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the inflater returns the new root itself rather than
    // the parent; the attach happens in the next step instead.
    View root = inflater.inflate(R.layout.activity_decorate_suit_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root, including one inflated elsewhere. The root must be a ConstraintLayout, or
   * the cast at the end throws ClassCastException, and each found view must have its declared
   * class.
   */
  @NonNull
  public static ActivityDecorateSuitDetailBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name so a missing view can be reported by it.
    String missingId;
    // Any break skips the return and lands on the throw below. Only the first absent view in this
    // order is reported, even if later ones are missing too.
    missingId: {
      missingId = "btnDetailAction";
      AcgTagView btnDetailAction = (AcgTagView) rootView.findViewById(R.id.btn_detail_action);
      if (btnDetailAction == null) {
        break missingId;
      }

      // The reported name need not match the field name: if common_actionBar_back is missing, the
      // message is "Missing required view with ID: commonActionBarBack".
      missingId = "commonActionBarBack";
      ImageView actionBarBack = (ImageView) rootView.findViewById(R.id.common_actionBar_back);
      if (actionBarBack == null) {
        break missingId;
      }

      missingId = "llDetailInfo";
      LinearLayout llDetailInfo = (LinearLayout) rootView.findViewById(R.id.ll_detail_info);
      if (llDetailInfo == null) {
        break missingId;
      }

      missingId = "loading";
      LoadingView loadingView = (LoadingView) rootView.findViewById(R.id.loadingView);
      if (loadingView == null) {
        break missingId;
      }

      missingId = "rlTitle";
      RelativeLayout rlTitle = (RelativeLayout) rootView.findViewById(R.id.rl_title);
      if (rlTitle == null) {
        break missingId;
      }

      missingId = "tagViewPagerInfo";
      AcgTagView tagViewPagerInfo = (AcgTagView) rootView.findViewById(R.id.tag_viewPager_info);
      if (tagViewPagerInfo == null) {
        break missingId;
      }

      missingId = "tvPayDiscountInfo";
      TextView payDiscountInfo = (TextView) rootView.findViewById(R.id.tv_pay_discount_info);
      if (payDiscountInfo == null) {
        break missingId;
      }

      missingId = "tvPayValue";
      ConcertOneRegularTextView payValue =
          (ConcertOneRegularTextView) rootView.findViewById(R.id.tv_pay_value);
      if (payValue == null) {
        break missingId;
      }

      missingId = "tvPayValueUnit";
      TextView payValueUnit = (TextView) rootView.findViewById(R.id.tv_pay_value_unit);
      if (payValueUnit == null) {
        break missingId;
      }

      missingId = "tvSuitContentInfo";
      TextView suitContentInfo = (TextView) rootView.findViewById(R.id.tv_suit_content_info);
      if (suitContentInfo == null) {
        break missingId;
      }

      missingId = "tvSuitDetail";
      TextView tvSuitDetail = (TextView) rootView.findViewById(R.id.tv_suit_detail);
      if (tvSuitDetail == null) {
        break missingId;
      }

      missingId = "tvSuitOtherInfo";
      TextView suitOtherInfo = (TextView) rootView.findViewById(R.id.tv_suit_other_info);
      if (suitOtherInfo == null) {
        break missingId;
      }

      missingId = "tvSuitTitle";
      TextView suitTitle = (TextView) rootView.findViewById(R.id.tv_suit_title);
      if (suitTitle == null) {
        break missingId;
      }

      missingId = "vpSuitPreview";
      Banner previewBanner = (Banner) rootView.findViewById(R.id.vp_suit_preview);
      if (previewBanner == null) {
        break missingId;
      }

      return new ActivityDecorateSuitDetailBinding((ConstraintLayout) rootView, btnDetailAction,
          actionBarBack, llDetailInfo, loadingView, rlTitle, tagViewPagerInfo, payDiscountInfo,
          payValue, payValueUnit, suitContentInfo, tvSuitDetail, suitOtherInfo,
          suitTitle, previewBanner);
    }
    // Reached only through a break, so missingId always holds the name set just before the failed
    // lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
