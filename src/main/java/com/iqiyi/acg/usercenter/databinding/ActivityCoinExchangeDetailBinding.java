/*
 * Binds the coin exchange detail layout to typed view references. inflate builds the view tree
 * from the layout resource and hands the root to bind. bind looks up seventeen views by ID and
 * passes them, with the root, to the private constructor. It checks the views one at a time and
 * stops at the first missing one with a NullPointerException naming it, so a binding object exists
 * only when every field is non-null. Callers reach the tree through getRoot and the public final
 * fields, which are set once at construction and never reassigned.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.usercenter.R;
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView;
import com.iqiyi.commonwidget.tag.AcgTagView;

public final class ActivityCoinExchangeDetailBinding implements ViewBinding {
  /**
   * The root is kept private and exposed only through getRoot; bind casts the given view to
   * FrameLayout, so the layout's top element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout exchangeLayout;

  @NonNull
  public final ImageView coinBackImage;

  @NonNull
  public final SimpleDraweeWrapView goodsCoverImage;

  @NonNull
  public final SimpleDraweeWrapView goodsCoverHeaderImage;

  @NonNull
  public final SimpleDraweeWrapView goodsSelloutImage;

  @NonNull
  public final LinearLayout exchangeRuleLayout;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final LinearLayout coinStoreTitleLayout;

  @NonNull
  public final RelativeLayout goodsNameLayout;

  @NonNull
  public final View spaceView;

  @NonNull
  public final AcgTagView exchangeTagView;

  @NonNull
  public final AcgTagView storeTagView;

  @NonNull
  public final TextView coinNumText;

  @NonNull
  public final TextView coinPageTitleText;

  @NonNull
  public final TextView coinUnitText;

  @NonNull
  public final TextView goodsNameText;

  @NonNull
  public final TextView goodsStockText;

  /**
   * Private so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityCoinExchangeDetailBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout exchangeLayout, @NonNull ImageView coinBackImage,
      @NonNull SimpleDraweeWrapView goodsCoverImage,
      @NonNull SimpleDraweeWrapView goodsCoverHeaderImage,
      @NonNull SimpleDraweeWrapView goodsSelloutImage, @NonNull LinearLayout exchangeRuleLayout,
      @NonNull LoadingView loadingView, @NonNull LinearLayout coinStoreTitleLayout,
      @NonNull RelativeLayout goodsNameLayout, @NonNull View spaceView,
      @NonNull AcgTagView exchangeTagView, @NonNull AcgTagView storeTagView,
      @NonNull TextView coinNumText, @NonNull TextView coinPageTitleText,
      @NonNull TextView coinUnitText, @NonNull TextView goodsNameText,
      @NonNull TextView goodsStockText) {
    this.rootView = rootView;
    this.exchangeLayout = exchangeLayout;
    this.coinBackImage = coinBackImage;
    this.goodsCoverImage = goodsCoverImage;
    this.goodsCoverHeaderImage = goodsCoverHeaderImage;
    this.goodsSelloutImage = goodsSelloutImage;
    this.exchangeRuleLayout = exchangeRuleLayout;
    this.loadingView = loadingView;
    this.coinStoreTitleLayout = coinStoreTitleLayout;
    this.goodsNameLayout = goodsNameLayout;
    this.spaceView = spaceView;
    this.exchangeTagView = exchangeTagView;
    this.storeTagView = storeTagView;
    this.coinNumText = coinNumText;
    this.coinPageTitleText = coinPageTitleText;
    this.coinUnitText = coinUnitText;
    this.goodsNameText = goodsNameText;
    this.goodsStockText = goodsStockText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCoinExchangeDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCoinExchangeDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build fitting layout params; attaching is done
    // by hand below, so the inflater returns the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_coin_exchange_detail, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does every lookup, so a layout lacking any required ID fails here with the exception
    // from bind.
    return bind(root);
  }

  @NonNull
  public static ActivityCoinExchangeDetailBinding bind(@NonNull View rootView) {
    // Each step records the name of the view it looks up, so a missing one can be reported.
    String missingId;
    // Labelled block: each failed lookup breaks out to the throw below, while passing every step
    // returns from inside the block, so the throw runs only when a view is missing.
    missingId: {
      // The recorded name differs from the field name: a missing cl_exchange is reported as
      // clExchange, not exchangeLayout.
      missingId = "clExchange";
      ConstraintLayout exchangeLayout = rootView.findViewById(R.id.cl_exchange);
      if (exchangeLayout == null) {
        break missingId;
      }

      missingId = "imgCoinBack";
      ImageView coinBackImage = rootView.findViewById(R.id.img_coin_back);
      if (coinBackImage == null) {
        break missingId;
      }

      missingId = "imgGoodsCover";
      // Example: if img_goods_cover is absent, missingId holds imgGoodsCover at the break and the
      // thrown message reads "Missing required view with ID: imgGoodsCover"; the views after it
      // are never looked up.
      SimpleDraweeWrapView goodsCoverImage = rootView.findViewById(R.id.img_goods_cover);
      if (goodsCoverImage == null) {
        break missingId;
      }

      missingId = "imgGoodsCoverHeader";
      SimpleDraweeWrapView goodsCoverHeaderImage = rootView.findViewById(R.id.img_goods_cover_header);
      if (goodsCoverHeaderImage == null) {
        break missingId;
      }

      missingId = "imgGoodsSellout";
      SimpleDraweeWrapView goodsSelloutImage = rootView.findViewById(R.id.img_goods_sellout);
      if (goodsSelloutImage == null) {
        break missingId;
      }

      missingId = "llExchangeRule";
      LinearLayout exchangeRuleLayout = rootView.findViewById(R.id.ll_exchange_rule);
      if (exchangeRuleLayout == null) {
        break missingId;
      }

      missingId = "loading";
      LoadingView loadingView = rootView.findViewById(R.id.loading);
      if (loadingView == null) {
        break missingId;
      }

      missingId = "rlCoinStoreTitle";
      LinearLayout coinStoreTitleLayout = rootView.findViewById(R.id.rl_coin_store_title);
      if (coinStoreTitleLayout == null) {
        break missingId;
      }

      missingId = "rlGoodsName";
      RelativeLayout goodsNameLayout = rootView.findViewById(R.id.rl_goods_name);
      if (goodsNameLayout == null) {
        break missingId;
      }

      missingId = "space";
      // findViewById searches the root and its descendants, so this view may sit at any depth; the
      // plain View type puts no widget class requirement on it.
      View spaceView = rootView.findViewById(R.id.space);
      if (spaceView == null) {
        break missingId;
      }

      missingId = "tagExchange";
      AcgTagView exchangeTagView = rootView.findViewById(R.id.tag_exchange);
      if (exchangeTagView == null) {
        break missingId;
      }

      missingId = "tagStore";
      AcgTagView storeTagView = rootView.findViewById(R.id.tag_store);
      if (storeTagView == null) {
        break missingId;
      }

      missingId = "tvCoinNum";
      TextView coinNumText = rootView.findViewById(R.id.tv_coin_num);
      if (coinNumText == null) {
        break missingId;
      }

      missingId = "tvCoinPageTitle";
      TextView coinPageTitleText = rootView.findViewById(R.id.tv_coin_page_title);
      if (coinPageTitleText == null) {
        break missingId;
      }

      missingId = "tvCoinUnit";
      TextView coinUnitText = rootView.findViewById(R.id.tv_coin_unit);
      if (coinUnitText == null) {
        break missingId;
      }

      missingId = "tvGoodsName";
      TextView goodsNameText = rootView.findViewById(R.id.tv_goods_name);
      if (goodsNameText == null) {
        break missingId;
      }

      missingId = "tvGoodsStock";
      TextView goodsStockText = rootView.findViewById(R.id.tv_goods_stock);
      if (goodsStockText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a FrameLayout, even
      // when every child was found.
      return new ActivityCoinExchangeDetailBinding((FrameLayout) rootView, exchangeLayout,
          coinBackImage, goodsCoverImage, goodsCoverHeaderImage, goodsSelloutImage,
          exchangeRuleLayout, loadingView, coinStoreTitleLayout, goodsNameLayout, spaceView,
          exchangeTagView, storeTagView, coinNumText, coinPageTitleText, coinUnitText, goodsNameText,
          goodsStockText);
    }
    // Only the first missing view is named, because the lookup order above stops at the first
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
