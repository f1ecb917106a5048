/*
 * Gives typed access to the suit payment dialog layout. Under a LinearLayout root it binds
 * thirteen child views: the action tag, the pay type image, the need-pay and open layouts, the
 * title bar, the account and price texts, and the close image. inflate creates the tree
 * unattached, optionally adds it to the parent, and passes it to bind. bind looks up each child by
 * id in a fixed order and constructs the binding only after all thirteen are found, so every
 * public field is non-null on any returned instance.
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
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.ConcertOneRegularTextView;
import com.iqiyi.acg.usercenter.R;
import com.iqiyi.commonwidget.tag.AcgTagView;

public final class FragmentSuitPayDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Bound from R.id.btn_detail_action; failure messages use the camel-case id btnDetailAction, not
   * this field name.
   */
  @NonNull
  public final AcgTagView actionButton;

  @NonNull
  public final ImageView payTypeImage;

  @NonNull
  public final LinearLayout needPayLayout;

  @NonNull
  public final LinearLayout openFunLayout;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView accountInfo;

  @NonNull
  public final TextView accountRemain;

  @NonNull
  public final TextView needPayDiscountInfo;

  /**
   * Typed as ConcertOneRegularTextView, so the view with id tv_pay_value must be that class or the
   * assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final ConcertOneRegularTextView payValue;

  @NonNull
  public final TextView payValueUnit;

  @NonNull
  public final TextView suitDetail;

  /**
   * needPay comes from tv_suit_need_pay while needPayLayout comes from ll_suit_need_pay; they are
   * distinct views.
   */
  @NonNull
  public final TextView needPay;

  /**
   * Typed as ImageView, so the view with id view_close must be an ImageView.
   */
  @NonNull
  public final ImageView closeButton;

  /**
   * Parameters follow the lookup order in bind. Several share the TextView type, so swapped
   * arguments would still compile but bind the wrong views.
   */
  private FragmentSuitPayDialogBinding(@NonNull LinearLayout root,
      @NonNull AcgTagView actionButton, @NonNull ImageView payTypeImage,
      @NonNull LinearLayout needPayLayout, @NonNull LinearLayout openFunLayout,
      @NonNull RelativeLayout titleLayout, @NonNull TextView accountInfo,
      @NonNull TextView accountRemain, @NonNull TextView needPayDiscountInfo,
      @NonNull ConcertOneRegularTextView payValue, @NonNull TextView payValueUnit,
      @NonNull TextView suitDetail, @NonNull TextView needPay, @NonNull ImageView closeButton) {
    this.root = root;
    this.actionButton = actionButton;
    this.payTypeImage = payTypeImage;
    this.needPayLayout = needPayLayout;
    this.openFunLayout = openFunLayout;
    this.titleLayout = titleLayout;
    this.accountInfo = accountInfo;
    this.accountRemain = accountRemain;
    this.needPayDiscountInfo = needPayDiscountInfo;
    this.payValue = payValue;
    this.payValueUnit = payValueUnit;
    this.suitDetail = suitDetail;
    this.needPay = needPay;
    this.closeButton = closeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentSuitPayDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSuitPayDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the dialog's LinearLayout root is returned; attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_suit_pay_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSuitPayDialogBinding bind(@NonNull View rootView) {
    // Each lookup that fails records the binding name of the missing view and leaves the block.
    String missingId;
    missing: {
      // The order of these lookups decides which view a failure names when several are missing.
      AcgTagView actionButton = rootView.findViewById(R.id.btn_detail_action);
      if (actionButton == null) {
        missingId = "btnDetailAction";
        break missing;
      }

      ImageView payTypeImage = rootView.findViewById(R.id.img_my_pay_type);
      if (payTypeImage == null) {
        missingId = "imgMyPayType";
        break missing;
      }

      LinearLayout needPayLayout = rootView.findViewById(R.id.ll_suit_need_pay);
      if (needPayLayout == null) {
        missingId = "llSuitNeedPay";
        break missing;
      }

      LinearLayout openFunLayout = rootView.findViewById(R.id.ll_suit_open_fun);
      if (openFunLayout == null) {
        missingId = "llSuitOpenFun";
        break missing;
      }

      RelativeLayout titleLayout = rootView.findViewById(R.id.rl_dialog_title);
      if (titleLayout == null) {
        missingId = "rlDialogTitle";
        break missing;
      }

      TextView accountInfo = rootView.findViewById(R.id.tv_my_account_info);
      if (accountInfo == null) {
        missingId = "tvMyAccountInfo";
        break missing;
      }

      TextView accountRemain = rootView.findViewById(R.id.tv_my_account_remain);
      if (accountRemain == null) {
        missingId = "tvMyAccountRemain";
        break missing;
      }

      TextView needPayDiscountInfo = rootView.findViewById(R.id.tv_need_pay_discount_info);
      if (needPayDiscountInfo == null) {
        missingId = "tvNeedPayDiscountInfo";
        break missing;
      }

      ConcertOneRegularTextView payValue = rootView.findViewById(R.id.tv_pay_value);
      if (payValue == null) {
        missingId = "tvPayValue";
        break missing;
      }

      TextView payValueUnit = rootView.findViewById(R.id.tv_pay_value_unit);
      if (payValueUnit == null) {
        missingId = "tvPayValueUnit";
        break missing;
      }

      TextView suitDetail = rootView.findViewById(R.id.tv_suit_detail);
      if (suitDetail == null) {
        missingId = "tvSuitDetail";
        break missing;
      }

      TextView needPay = rootView.findViewById(R.id.tv_suit_need_pay);
      if (needPay == null) {
        missingId = "tvSuitNeedPay";
        break missing;
      }

      ImageView closeButton = rootView.findViewById(R.id.view_close);
      if (closeButton == null) {
        missingId = "viewClose";
        break missing;
      }

      // All thirteen lookups succeeded; rootView must be a LinearLayout for this cast.
      return new FragmentSuitPayDialogBinding((LinearLayout) rootView, actionButton, payTypeImage,
          needPayLayout, openFunLayout, titleLayout, accountInfo, accountRemain,
          needPayDiscountInfo, payValue, payValueUnit, suitDetail, needPay, closeButton);
    }
    // Only the first absent view is named, e.g. with both tv_pay_value and view_close absent the
    // message ends in tvPayValue.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
