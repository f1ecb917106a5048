/*
 * Holds typed references to the no-promotion VIP button layout: a ConstraintLayout root with a
 * background image, a bubble text and a title text. bind checks the three children in that order
 * and stops at the first absent one, so a caller either gets a binding whose fields are all
 * non-null or a NullPointerException naming that child.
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

public final class ComicViewVipNoPromotionButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView bubbleText;

  @NonNull
  public final TextView titleText;

  private ComicViewVipNoPromotionButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconView, @NonNull TextView bubbleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.bubbleText = bubbleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only rootView's subtree is searched and nothing is inflated here. rootView must already be the
   * inflated layout, as it is when the outer VIP button binding passes its include.
   */
  @NonNull
  public static ComicViewVipNoPromotionButtonBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.iv_bg_vip_no_promotion;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.tv_bubble_vip_no_promotion;
      TextView bubbleText = ViewBindings.findChildViewById(rootView, id);
      if (bubbleText == null) {
        break missingId;
      }

      id = R.id.tv_title_vip_no_promotion;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ComicViewVipNoPromotionButtonBinding((ConstraintLayout) rootView, iconView,
          bubbleText, titleText);
    }
    // For example, with the image present but the bubble missing, id holds the bubble's id when
    // the block exits, and that id's resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
