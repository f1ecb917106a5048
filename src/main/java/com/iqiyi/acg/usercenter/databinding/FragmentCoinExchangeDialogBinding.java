/*
 * Binds the fragment_coin_exchange_dialog layout to twelve typed child views plus its
 * ConstraintLayout root. Both inflate overloads inflate the layout unattached, optionally add it
 * to a parent, and then pass the root to bind. bind resolves each id in a fixed order inside a
 * labeled block. The first missing id breaks out to a NullPointerException that carries that
 * view's id-derived name. The instance is built only when every lookup succeeds, so all twelve ids
 * must remain in the layout, with matching view types.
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
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.usercenter.R;
import com.iqiyi.commonwidget.tag.AcgTagView;

public final class FragmentCoinExchangeDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AcgTagView exchangeButton;

  @NonNull
  public final ImageView decreaseImage;

  @NonNull
  public final ImageView increaseImage;

  @NonNull
  public final AcgTagView storeTag;

  /**
   * Some fields keep id-style names, such as tvCoinCost, tvCoinCostUnit, tvExchangeNum and
   * tvExchangeTitle, while the rest were renamed. The error text from bind always uses the
   * id-derived name, so it may not match the field name.
   */
  @NonNull
  public final TextView tvCoinCost;

  @NonNull
  public final TextView coinCostNumText;

  @NonNull
  public final TextView tvCoinCostUnit;

  @NonNull
  public final TextView coinRemainderInfoText;

  @NonNull
  public final TextView tvExchangeNum;

  @NonNull
  public final TextView tvExchangeTitle;

  @NonNull
  public final TextView exchangeValueText;

  @NonNull
  public final ImageView closeImage;

  /**
   * Takes twelve child views plus the root, in the same order bind resolves them. Seven of them
   * are TextViews, so swapping two of those arguments would compile and silently bind the wrong
   * views.
   */
  private FragmentCoinExchangeDialogBinding(@NonNull ConstraintLayout root,
      @NonNull AcgTagView exchangeButton, @NonNull ImageView decreaseImage,
      @NonNull ImageView increaseImage, @NonNull AcgTagView storeTag, @NonNull TextView tvCoinCost,
      @NonNull TextView coinCostNumText, @NonNull TextView tvCoinCostUnit,
      @NonNull TextView coinRemainderInfoText, @NonNull TextView tvExchangeNum,
      @NonNull TextView tvExchangeTitle, @NonNull TextView exchangeValueText,
      @NonNull ImageView closeImage) {
    this.root = root;
    this.exchangeButton = exchangeButton;
    this.decreaseImage = decreaseImage;
    this.increaseImage = increaseImage;
    this.storeTag = storeTag;
    this.tvCoinCost = tvCoinCost;
    this.coinCostNumText = coinCostNumText;
    this.tvCoinCostUnit = tvCoinCostUnit;
    this.coinRemainderInfoText = coinRemainderInfoText;
    this.tvExchangeNum = tvExchangeNum;
    this.tvExchangeTitle = tvExchangeTitle;
    this.exchangeValueText = exchangeValueText;
    this.closeImage = closeImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentCoinExchangeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without parent layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCoinExchangeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so the layout root comes back; parent contributes layout params
    // only.
    View root = inflater.inflate(R.layout.fragment_coin_exchange_dialog, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCoinExchangeDialogBinding bind(@NonNull View rootView) {
    int id;
    // Binding name of the view being looked up, reported if it is missing
    String missingId;
    // Lookups stop at the first failure, so when several ids are missing, only the earliest one in
    // this order, starting from btn_exchange, is reported.
    missingId: {
      id = R.id.btn_exchange;
      missingId = "btnExchange";
      // exchangeButton and storeTag are assigned as AcgTagView, so those ids must name AcgTagView
      // instances or the assignment throws ClassCastException.
      AcgTagView exchangeButton = rootView.findViewById(id);
      if (exchangeButton == null) {
        break missingId;
      }

      id = R.id.img_decrease;
      missingId = "imgDecrease";
      ImageView decreaseImage = rootView.findViewById(id);
      if (decreaseImage == null) {
        break missingId;
      }

      id = R.id.img_increase;
      missingId = "imgIncrease";
      ImageView increaseImage = rootView.findViewById(id);
      if (increaseImage == null) {
        break missingId;
      }

      id = R.id.tag_store;
      missingId = "tagStore";
      AcgTagView storeTag = rootView.findViewById(id);
      if (storeTag == null) {
        break missingId;
      }

      id = R.id.tv_coin_cost;
      missingId = "tvCoinCost";
      TextView tvCoinCost = rootView.findViewById(id);
      if (tvCoinCost == null) {
        break missingId;
      }

      id = R.id.tv_coin_cost_num;
      missingId = "tvCoinCostNum";
      TextView coinCostNumText = rootView.findViewById(id);
      if (coinCostNumText == null) {
        break missingId;
      }

      id = R.id.tv_coin_cost_unit;
      missingId = "tvCoinCostUnit";
      TextView tvCoinCostUnit = rootView.findViewById(id);
      if (tvCoinCostUnit == null) {
        break missingId;
      }

      id = R.id.tv_coin_remainder_info;
      missingId = "tvCoinRemainderInfo";
      TextView coinRemainderInfoText = rootView.findViewById(id);
      if (coinRemainderInfoText == null) {
        break missingId;
      }

      id = R.id.tv_exchange_num;
      missingId = "tvExchangeNum";
      TextView tvExchangeNum = rootView.findViewById(id);
      if (tvExchangeNum == null) {
        break missingId;
      }

      id = R.id.tv_exchange_title;
      missingId = "tvExchangeTitle";
      TextView tvExchangeTitle = rootView.findViewById(id);
      if (tvExchangeTitle == null) {
        break missingId;
      }

      id = R.id.tv_exchange_value;
      missingId = "tvExchangeValue";
      TextView exchangeValueText = rootView.findViewById(id);
      if (exchangeValueText == null) {
        break missingId;
      }

      // The closeImage field comes from view_close, so a missing close view is reported as
      // "viewClose", not "closeImage".
      id = R.id.view_close;
      missingId = "viewClose";
      ImageView closeImage = rootView.findViewById(id);
      if (closeImage == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. The cast of the root to ConstraintLayout
      // happens here, so a wrong root type throws a ClassCastException instead of the missing-view
      // message.
      return new FragmentCoinExchangeDialogBinding((ConstraintLayout) rootView, exchangeButton,
          decreaseImage, increaseImage, storeTag, tvCoinCost, coinCostNumText, tvCoinCostUnit,
          coinRemainderInfoText, tvExchangeNum, tvExchangeTitle, exchangeValueText, closeImage);
    }
    // Example: if tv_coin_remainder_info is absent, the first seven lookups succeed and the eighth
    // breaks with missingId set to "tvCoinRemainderInfo". The message is then the fixed prefix
    // followed by that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
