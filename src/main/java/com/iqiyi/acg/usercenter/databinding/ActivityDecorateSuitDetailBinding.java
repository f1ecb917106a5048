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

/**
 * Holds the fourteen views of activity_decorate_suit_detail, all looked up once in bind. Instances
 * come only from bind, so every field here is non-null.
 */
public final class ActivityDecorateSuitDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AcgTagView btnDetailAction;

  @NonNull
  public final ImageView commonActionBarBack;

  @NonNull
  public final LinearLayout llDetailInfo;

  @NonNull
  public final LoadingView loading;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final AcgTagView tagViewPagerInfo;

  @NonNull
  public final TextView tvPayDiscountInfo;

  @NonNull
  public final ConcertOneRegularTextView tvPayValue;

  @NonNull
  public final TextView tvPayValueUnit;

  @NonNull
  public final TextView tvSuitContentInfo;

  @NonNull
  public final TextView tvSuitDetail;

  @NonNull
  public final TextView tvSuitOtherInfo;

  @NonNull
  public final TextView tvSuitTitle;

  @NonNull
  public final Banner vpSuitPreview;

  /**
   * Private, so the null checks in bind are the only way in. Fields are assigned once and never
   * change afterwards.
   */
  private ActivityDecorateSuitDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AcgTagView btnDetailAction, @NonNull ImageView commonActionBarBack,
      @NonNull LinearLayout llDetailInfo, @NonNull LoadingView loading,
      @NonNull RelativeLayout rlTitle, @NonNull AcgTagView tagViewPagerInfo,
      @NonNull TextView tvPayDiscountInfo, @NonNull ConcertOneRegularTextView tvPayValue,
      @NonNull TextView tvPayValueUnit, @NonNull TextView tvSuitContentInfo,
      @NonNull TextView tvSuitDetail, @NonNull TextView tvSuitOtherInfo,
      @NonNull TextView tvSuitTitle, @NonNull Banner vpSuitPreview) {
    this.rootView = rootView;
    this.btnDetailAction = btnDetailAction;
    this.commonActionBarBack = commonActionBarBack;
    this.llDetailInfo = llDetailInfo;
    this.loading = loading;
    this.rlTitle = rlTitle;
    this.tagViewPagerInfo = tagViewPagerInfo;
    this.tvPayDiscountInfo = tvPayDiscountInfo;
    this.tvPayValue = tvPayValue;
    this.tvPayValueUnit = tvPayValueUnit;
    this.tvSuitContentInfo = tvSuitContentInfo;
    this.tvSuitDetail = tvSuitDetail;
    this.tvSuitOtherInfo = tvSuitOtherInfo;
    this.tvSuitTitle = tvSuitTitle;
    this.vpSuitPreview = vpSuitPreview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityDecorateSuitDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDecorateSuitDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create the root's layout params. Attaching is
    // always false here and done separately below, so bind receives the inflated root rather than
    // the parent.
    View root = inflater.inflate(R.layout.activity_decorate_suit_detail, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up under rootView in the order below, and the first absent one stops the
   * search. The casts assume each id maps to the declared widget type and that rootView is a
   * ConstraintLayout; otherwise a ClassCastException is thrown.
   */
  @NonNull
  public static ActivityDecorateSuitDetailBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name so a missing view can be reported by it.
    String missingId;
    // Every break out of this block lands on the throw. The return inside is reached only when all
    // fourteen views are found.
    missingId: {
      missingId = "btnDetailAction";
      AcgTagView btnDetailAction = (AcgTagView) rootView.findViewById(R.id.btn_detail_action);
      if (btnDetailAction == null) {
        break missingId;
      }

      missingId = "commonActionBarBack";
      ImageView commonActionBarBack = (ImageView) rootView.findViewById(R.id.common_actionBar_back);
      if (commonActionBarBack == null) {
        break missingId;
      }

      missingId = "llDetailInfo";
      LinearLayout llDetailInfo = (LinearLayout) rootView.findViewById(R.id.ll_detail_info);
      if (llDetailInfo == null) {
        break missingId;
      }

      missingId = "loading";
      LoadingView loading = (LoadingView) rootView.findViewById(R.id.loading);
      if (loading == null) {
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
      TextView tvPayDiscountInfo = (TextView) rootView.findViewById(R.id.tv_pay_discount_info);
      if (tvPayDiscountInfo == null) {
        break missingId;
      }

      missingId = "tvPayValue";
      ConcertOneRegularTextView tvPayValue =
          (ConcertOneRegularTextView) rootView.findViewById(R.id.tv_pay_value);
      if (tvPayValue == null) {
        break missingId;
      }

      missingId = "tvPayValueUnit";
      TextView tvPayValueUnit = (TextView) rootView.findViewById(R.id.tv_pay_value_unit);
      if (tvPayValueUnit == null) {
        break missingId;
      }

      missingId = "tvSuitContentInfo";
      TextView tvSuitContentInfo = (TextView) rootView.findViewById(R.id.tv_suit_content_info);
      if (tvSuitContentInfo == null) {
        break missingId;
      }

      missingId = "tvSuitDetail";
      TextView tvSuitDetail = (TextView) rootView.findViewById(R.id.tv_suit_detail);
      if (tvSuitDetail == null) {
        break missingId;
      }

      missingId = "tvSuitOtherInfo";
      TextView tvSuitOtherInfo = (TextView) rootView.findViewById(R.id.tv_suit_other_info);
      if (tvSuitOtherInfo == null) {
        break missingId;
      }

      missingId = "tvSuitTitle";
      TextView tvSuitTitle = (TextView) rootView.findViewById(R.id.tv_suit_title);
      if (tvSuitTitle == null) {
        break missingId;
      }

      missingId = "vpSuitPreview";
      Banner vpSuitPreview = (Banner) rootView.findViewById(R.id.vp_suit_preview);
      if (vpSuitPreview == null) {
        break missingId;
      }

      return new ActivityDecorateSuitDetailBinding((ConstraintLayout) rootView, btnDetailAction,
          commonActionBarBack, llDetailInfo, loading, rlTitle, tagViewPagerInfo, tvPayDiscountInfo,
          tvPayValue, tvPayValueUnit, tvSuitContentInfo, tvSuitDetail, tvSuitOtherInfo,
          tvSuitTitle, vpSuitPreview);
    }
    // For example, a layout without tv_pay_value gives "Missing required view with ID: tvPayValue"
    // when the seven views before it were found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
