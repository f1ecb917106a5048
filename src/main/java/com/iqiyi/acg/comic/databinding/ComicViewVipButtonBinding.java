/*
 * Holds typed references to the VIP button layout: a FrameLayout root containing two included
 * layouts, one for the promotion variant and one without, each wrapped in its own nested binding.
 * inflate creates the view tree and defers to bind, which looks up both included roots, binds each
 * one and either returns a complete binding or throws naming the first missing id.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.acg.comic.R;

public final class ComicViewVipButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComicViewVipNoPromotionButtonBinding noPromotionButton;

  @NonNull
  public final ComicViewVipPromotionButtonBinding promotionButton;

  private ComicViewVipButtonBinding(@NonNull FrameLayout rootView,
      @NonNull ComicViewVipNoPromotionButtonBinding noPromotionButton,
      @NonNull ComicViewVipPromotionButtonBinding promotionButton) {
    this.rootView = rootView;
    this.noPromotionButton = noPromotionButton;
    this.promotionButton = promotionButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComicViewVipButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets the parent supply layout params. The explicit
    // addView below does the attaching, so passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.comic_view_vip_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComicViewVipButtonBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.include_vip_no_promotion;
      View noPromotionButton = ViewBindings.findChildViewById(rootView, id);
      if (noPromotionButton == null) {
        break missingId;
      }
      // Binding the included layout checks its own children and throws for the first one missing
      // there, before the second include is even looked up.
      ComicViewVipNoPromotionButtonBinding binding_noPromotionButton = ComicViewVipNoPromotionButtonBinding.bind(noPromotionButton);

      id = R.id.include_vip_promotion;
      View promotionButton = ViewBindings.findChildViewById(rootView, id);
      if (promotionButton == null) {
        break missingId;
      }
      ComicViewVipPromotionButtonBinding binding_promotionButton = ComicViewVipPromotionButtonBinding.bind(promotionButton);

      // The cast assumes the layout root is a FrameLayout; any other root type fails with
      // ClassCastException.
      return new ComicViewVipButtonBinding((FrameLayout) rootView, binding_noPromotionButton,
          binding_promotionButton);
    }
    // id still holds the id whose lookup failed, and it is converted here to its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
