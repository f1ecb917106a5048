/*
 * Binds a layout that is inflated straight into a caller-supplied parent, so the parent itself
 * serves as the binding's root. inflate rejects a null parent, inflates into it, then calls bind,
 * which looks up the single required ImageView.
 */
package com.iqiyi.commonwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.commonwidget.R;

public final class CommonWidgetLayoutHeaderBudLogoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivAnimeBudLogo;

  private CommonWidgetLayoutHeaderBudLogoBinding(@NonNull View rootView,
      @NonNull ImageView ivAnimeBudLogo) {
    this.rootView = rootView;
    this.ivAnimeBudLogo = ivAnimeBudLogo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonWidgetLayoutHeaderBudLogoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, which is why bind searches parent
    // rather than a separate root.
    inflater.inflate(R.layout.common_widget_layout_header_bud_logo, parent);
    return bind(parent);
  }

  @NonNull
  public static CommonWidgetLayoutHeaderBudLogoBinding bind(@NonNull View rootView) {
    ImageView ivAnimeBudLogo = (ImageView) rootView.findViewById(R.id.iv_anime_bud_logo);
    if (ivAnimeBudLogo == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("ivAnimeBudLogo"));
    }
    // No cast here: rootView is kept as a plain View.
    return new CommonWidgetLayoutHeaderBudLogoBinding(rootView, ivAnimeBudLogo);
  }
}
