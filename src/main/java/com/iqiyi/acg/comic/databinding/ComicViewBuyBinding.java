/*
 * Binds the comic_view_buy layout to a typed object with its ConstraintLayout root, two constraint
 * Groups, and seven child views for price, discount, hint and arrow display. inflate builds the
 * tree and delegates to bind. bind looks up all nine children by id in declaration order and
 * throws a NullPointerException naming the first one not found. Paired login and logout fields are
 * separate views, and each is checked on its own.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.comic.R;

public final class ComicViewBuyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group: changing its visibility applies to every view it references in the
   * layout rather than to a view of its own.
   */
  @NonNull
  public final Group groupLogin;

  @NonNull
  public final Group groupLogout;

  @NonNull
  public final ImageView ivArrowBuy;

  @NonNull
  public final TextView tvActionHintBuy;

  @NonNull
  public final TextView tvDiscountLoginBuy;

  @NonNull
  public final TextView tvDiscountLogoutBuy;

  @NonNull
  public final TextView tvLogoutBuy;

  @NonNull
  public final TextView tvPriceLoginBuy;

  @NonNull
  public final TextView tvPriceLogoutBuy;

  private ComicViewBuyBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupLogin,
      @NonNull Group groupLogout, @NonNull ImageView ivArrowBuy,
      @NonNull TextView tvActionHintBuy, @NonNull TextView tvDiscountLoginBuy,
      @NonNull TextView tvDiscountLogoutBuy, @NonNull TextView tvLogoutBuy,
      @NonNull TextView tvPriceLoginBuy, @NonNull TextView tvPriceLogoutBuy) {
    this.rootView = rootView;
    this.groupLogin = groupLogin;
    this.groupLogout = groupLogout;
    this.ivArrowBuy = ivArrowBuy;
    this.tvActionHintBuy = tvActionHintBuy;
    this.tvDiscountLoginBuy = tvDiscountLoginBuy;
    this.tvDiscountLogoutBuy = tvDiscountLogoutBuy;
    this.tvLogoutBuy = tvLogoutBuy;
    this.tvPriceLoginBuy = tvPriceLoginBuy;
    this.tvPriceLogoutBuy = tvPriceLogoutBuy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComicViewBuyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root. addView runs only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.comic_view_buy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComicViewBuyBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first required view that is not found.
    String missingId;
    // Every failed lookup breaks out to the one throw below, carrying the name set just before it.
    // For example, if only tv_price_logout_buy is absent, all eight earlier searches succeed and
    // the message ends in tvPriceLogoutBuy.
    missingId: {
      id = R.id.group_login;
      missingId = "groupLogin";
      Group groupLogin = rootView.findViewById(id);
      if (groupLogin == null) {
        break missingId;
      }

      id = R.id.group_logout;
      missingId = "groupLogout";
      Group groupLogout = rootView.findViewById(id);
      if (groupLogout == null) {
        break missingId;
      }

      id = R.id.iv_arrow_buy;
      missingId = "ivArrowBuy";
      ImageView ivArrowBuy = rootView.findViewById(id);
      if (ivArrowBuy == null) {
        break missingId;
      }

      id = R.id.tv_action_hint_buy;
      missingId = "tvActionHintBuy";
      TextView tvActionHintBuy = rootView.findViewById(id);
      if (tvActionHintBuy == null) {
        break missingId;
      }

      id = R.id.tv_discount_login_buy;
      missingId = "tvDiscountLoginBuy";
      TextView tvDiscountLoginBuy = rootView.findViewById(id);
      if (tvDiscountLoginBuy == null) {
        break missingId;
      }

      id = R.id.tv_discount_logout_buy;
      missingId = "tvDiscountLogoutBuy";
      TextView tvDiscountLogoutBuy = rootView.findViewById(id);
      if (tvDiscountLogoutBuy == null) {
        break missingId;
      }

      id = R.id.tv_logout_buy;
      missingId = "tvLogoutBuy";
      TextView tvLogoutBuy = rootView.findViewById(id);
      if (tvLogoutBuy == null) {
        break missingId;
      }

      id = R.id.tv_price_login_buy;
      missingId = "tvPriceLoginBuy";
      TextView tvPriceLoginBuy = rootView.findViewById(id);
      if (tvPriceLoginBuy == null) {
        break missingId;
      }

      id = R.id.tv_price_logout_buy;
      missingId = "tvPriceLogoutBuy";
      TextView tvPriceLogoutBuy = rootView.findViewById(id);
      if (tvPriceLogoutBuy == null) {
        break missingId;
      }

      // Reached only when all nine children exist. The root must be a ConstraintLayout, or the
      // cast throws ClassCastException.
      return new ComicViewBuyBinding((ConstraintLayout) rootView, groupLogin, groupLogout,
          ivArrowBuy, tvActionHintBuy, tvDiscountLoginBuy, tvDiscountLogoutBuy, tvLogoutBuy,
          tvPriceLoginBuy, tvPriceLogoutBuy);
    }
    // missingId always holds a name here, because its first assignment comes before the first
    // possible break.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
