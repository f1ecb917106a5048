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

/**
 * Handles to all twelve views of fragment_coin_exchange_dialog. bind throws unless every one is
 * found.
 */
public final class FragmentCoinExchangeDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AcgTagView btnExchange;

  @NonNull
  public final ImageView imgDecrease;

  @NonNull
  public final ImageView imgIncrease;

  @NonNull
  public final AcgTagView tagStore;

  @NonNull
  public final TextView tvCoinCost;

  @NonNull
  public final TextView tvCoinCostNum;

  @NonNull
  public final TextView tvCoinCostUnit;

  @NonNull
  public final TextView tvCoinRemainderInfo;

  @NonNull
  public final TextView tvExchangeNum;

  @NonNull
  public final TextView tvExchangeTitle;

  @NonNull
  public final TextView tvExchangeValue;

  @NonNull
  public final ImageView viewClose;

  /**
   * Arguments are positional and follow field order. Adding a view means changing this signature
   * and the call in bind together.
   */
  private FragmentCoinExchangeDialogBinding(@NonNull ConstraintLayout root,
      @NonNull AcgTagView btnExchange, @NonNull ImageView imgDecrease,
      @NonNull ImageView imgIncrease, @NonNull AcgTagView tagStore, @NonNull TextView tvCoinCost,
      @NonNull TextView tvCoinCostNum, @NonNull TextView tvCoinCostUnit,
      @NonNull TextView tvCoinRemainderInfo, @NonNull TextView tvExchangeNum,
      @NonNull TextView tvExchangeTitle, @NonNull TextView tvExchangeValue,
      @NonNull ImageView viewClose) {
    this.root = root;
    this.btnExchange = btnExchange;
    this.imgDecrease = imgDecrease;
    this.imgIncrease = imgIncrease;
    this.tagStore = tagStore;
    this.tvCoinCost = tvCoinCost;
    this.tvCoinCostNum = tvCoinCostNum;
    this.tvCoinCostUnit = tvCoinCostUnit;
    this.tvCoinRemainderInfo = tvCoinRemainderInfo;
    this.tvExchangeNum = tvExchangeNum;
    this.tvExchangeTitle = tvExchangeTitle;
    this.tvExchangeValue = tvExchangeValue;
    this.viewClose = viewClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentCoinExchangeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the XML root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCoinExchangeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; the parent only supplies layout params. If
    // attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_coin_exchange_dialog, parent, false);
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
    // missingId is set before each lookup, so the exception names the first absent view. Lookups
    // run alphabetically by id, and that order decides which view is reported when several are
    // missing.
    missingId: {
      id = R.id.btn_exchange;
      missingId = "btnExchange";
      // btnExchange and tagStore are assigned as AcgTagView, so those ids must name AcgTagView
      // instances or the assignment throws ClassCastException.
      AcgTagView btnExchange = rootView.findViewById(id);
      if (btnExchange == null) {
        break missingId;
      }

      id = R.id.img_decrease;
      missingId = "imgDecrease";
      ImageView imgDecrease = rootView.findViewById(id);
      if (imgDecrease == null) {
        break missingId;
      }

      id = R.id.img_increase;
      missingId = "imgIncrease";
      ImageView imgIncrease = rootView.findViewById(id);
      if (imgIncrease == null) {
        break missingId;
      }

      id = R.id.tag_store;
      missingId = "tagStore";
      AcgTagView tagStore = rootView.findViewById(id);
      if (tagStore == null) {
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
      TextView tvCoinCostNum = rootView.findViewById(id);
      if (tvCoinCostNum == null) {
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
      TextView tvCoinRemainderInfo = rootView.findViewById(id);
      if (tvCoinRemainderInfo == null) {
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
      TextView tvExchangeValue = rootView.findViewById(id);
      if (tvExchangeValue == null) {
        break missingId;
      }

      id = R.id.view_close;
      missingId = "viewClose";
      ImageView viewClose = rootView.findViewById(id);
      if (viewClose == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentCoinExchangeDialogBinding((ConstraintLayout) rootView, btnExchange,
          imgDecrease, imgIncrease, tagStore, tvCoinCost, tvCoinCostNum, tvCoinCostUnit,
          tvCoinRemainderInfo, tvExchangeNum, tvExchangeTitle, tvExchangeValue, viewClose);
    }
    // This is reached only by a break, that is, when some required view was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
