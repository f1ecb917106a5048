/*
 * Binds an already inflated LinearLayout and resolves nine children into final fields: one
 * CheckBox, one ImageView, two LinearLayouts and five TextViews. There is no inflate method; the
 * caller inflates the layout and passes its root to bind, which looks up the children in field
 * order and throws a NullPointerException naming the first one it cannot find. Field names do not
 * match the resource ids, so the error message and the fields use different names for the same
 * view.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.comic.R;

public final class ComicFragmentAssetsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox autoBuyCheckBox;

  @NonNull
  public final ImageView activityImage;

  @NonNull
  public final LinearLayout activityLayout;

  @NonNull
  public final LinearLayout couponLayout;

  @NonNull
  public final TextView activityText;

  @NonNull
  public final TextView balanceCountText;

  @NonNull
  public final TextView balanceHintText;

  @NonNull
  public final TextView couponCountText;

  @NonNull
  public final TextView couponHintText;

  /**
   * Private; only bind builds instances, after null-checking each of the nine views.
   */
  private ComicFragmentAssetsBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox autoBuyCheckBox, @NonNull ImageView activityImage,
      @NonNull LinearLayout activityLayout, @NonNull LinearLayout couponLayout,
      @NonNull TextView activityText, @NonNull TextView balanceCountText,
      @NonNull TextView balanceHintText, @NonNull TextView couponCountText,
      @NonNull TextView couponHintText) {
    this.rootView = rootView;
    this.autoBuyCheckBox = autoBuyCheckBox;
    this.activityImage = activityImage;
    this.activityLayout = activityLayout;
    this.couponLayout = couponLayout;
    this.activityText = activityText;
    this.balanceCountText = balanceCountText;
    this.balanceHintText = balanceHintText;
    this.couponCountText = couponCountText;
    this.couponHintText = couponHintText;
  }

  @NonNull
  public static ComicFragmentAssetsBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing, used in the exception message.
    String missingId;
    missingId: {
      // The reported name is the camel-cased resource id, not the field: a missing
      // cb_auto_buy_assets yields "cbAutoBuyAssets" although the field is autoBuyCheckBox.
      CheckBox autoBuyCheckBox = rootView.findViewById(R.id.cb_auto_buy_assets);
      if (autoBuyCheckBox == null) {
        missingId = "cbAutoBuyAssets";
        break missingId;
      }

      ImageView activityImage = rootView.findViewById(R.id.iv_activi_assets);
      if (activityImage == null) {
        missingId = "ivActiviAssets";
        break missingId;
      }

      // activityLayout and couponLayout are typed LinearLayout; if the layout declares them as
      // another ViewGroup, assigning the generic findViewById result throws ClassCastException.
      LinearLayout activityLayout = rootView.findViewById(R.id.layout_activi_assets);
      if (activityLayout == null) {
        missingId = "layoutActiviAssets";
        break missingId;
      }

      LinearLayout couponLayout = rootView.findViewById(R.id.layout_coupon_assets);
      if (couponLayout == null) {
        missingId = "layoutCouponAssets";
        break missingId;
      }

      TextView activityText = rootView.findViewById(R.id.tv_activi_assets);
      if (activityText == null) {
        missingId = "tvActiviAssets";
        break missingId;
      }

      TextView balanceCountText = rootView.findViewById(R.id.tv_balance_count_assets);
      if (balanceCountText == null) {
        missingId = "tvBalanceCountAssets";
        break missingId;
      }

      TextView balanceHintText = rootView.findViewById(R.id.tv_balance_hint_assets);
      if (balanceHintText == null) {
        missingId = "tvBalanceHintAssets";
        break missingId;
      }

      TextView couponCountText = rootView.findViewById(R.id.tv_coupon_count_assets);
      if (couponCountText == null) {
        missingId = "tvCouponCountAssets";
        break missingId;
      }

      TextView couponHintText = rootView.findViewById(R.id.tv_coupon_hint_assets);
      if (couponHintText == null) {
        missingId = "tvCouponHintAssets";
        break missingId;
      }

      // Casts the root to LinearLayout, so binding a root of any other type fails here even with
      // all children present.
      return new ComicFragmentAssetsBinding((LinearLayout) rootView, autoBuyCheckBox, activityImage,
          activityLayout, couponLayout, activityText, balanceCountText, balanceHintText,
          couponCountText, couponHintText);
    }
    // Reached only through a break, so missingId is set; e.g. an absent tv_coupon_hint_assets
    // gives "Missing required view with ID: tvCouponHintAssets".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
