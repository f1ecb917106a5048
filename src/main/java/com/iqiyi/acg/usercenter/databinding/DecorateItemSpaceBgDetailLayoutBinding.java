/*
 * Binds the decorate_item_space_bg_detail_layout layout, whose single required child is a
 * SimpleDraweeView. Inflation goes only through the three-argument inflate, which passes the new
 * root to bind. bind looks up decorate_item_space_detail_image and throws a NullPointerException
 * naming decorateItemSpaceDetailImage if that id is absent.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.usercenter.R;

public final class DecorateItemSpaceBgDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final SimpleDraweeView image;

  private DecorateItemSpaceBgDetailLayoutBinding(@NonNull ConstraintLayout root,
      @NonNull SimpleDraweeView image) {
    this.root = root;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * No single-argument overload exists here, so callers must always pass a parent, possibly null,
   * and an attach flag.
   */
  @NonNull
  public static DecorateItemSpaceBgDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; if it is true, parent must be non-null for the
    // addView call below.
    View root = inflater.inflate(R.layout.decorate_item_space_bg_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DecorateItemSpaceBgDetailLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Binding name of the view being looked up, reported if it is missing
    String missingId;
    missingId: {
      id = R.id.decorate_item_space_detail_image;
      missingId = "decorateItemSpaceDetailImage";
      SimpleDraweeView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      // The root view itself is cast, so the layout's top element must be a ConstraintLayout.
      return new DecorateItemSpaceBgDetailLayoutBinding((ConstraintLayout) rootView, image);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
