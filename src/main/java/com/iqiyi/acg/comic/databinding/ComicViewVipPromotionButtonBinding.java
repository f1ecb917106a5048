/*
 * Holds typed references to the promotion variant of the VIP button: a ConstraintLayout root with
 * a background image and four texts for the action, bubble, original price and promotion price.
 * bind resolves them in that order. It either returns a binding whose fields are all non-null or
 * throws naming the first missing id. The fields are final, so a binding always refers to the one
 * view tree it was built from.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.acg.comic.R;

public final class ComicViewVipPromotionButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView bubbleText;

  @NonNull
  public final TextView originalPriceText;

  @NonNull
  public final TextView promotionPriceText;

  /**
   * Private, so instances come only from bind, after every child has been confirmed present.
   */
  private ComicViewVipPromotionButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconView, @NonNull TextView actionText, @NonNull TextView bubbleText,
      @NonNull TextView originalPriceText, @NonNull TextView promotionPriceText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.actionText = actionText;
    this.bubbleText = bubbleText;
    this.originalPriceText = originalPriceText;
    this.promotionPriceText = promotionPriceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in field order. If both price texts were missing, only the original price's id
   * would be reported, since the block exits at the first failure.
   */
  @NonNull
  public static ComicViewVipPromotionButtonBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.iv_bg_vip;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.tv_action_open_vip;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.tv_bubble_vip;
      TextView bubbleText = ViewBindings.findChildViewById(rootView, id);
      if (bubbleText == null) {
        break missingId;
      }

      id = R.id.tv_price_original_vip;
      TextView originalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceText == null) {
        break missingId;
      }

      id = R.id.tv_price_promotion_vip;
      TextView promotionPriceText = ViewBindings.findChildViewById(rootView, id);
      if (promotionPriceText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout.
      return new ComicViewVipPromotionButtonBinding((ConstraintLayout) rootView, iconView,
          actionText, bubbleText, originalPriceText, promotionPriceText);
    }
    // getResourceName gives the package:type/entry form of the id, which reads better in the
    // message than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
