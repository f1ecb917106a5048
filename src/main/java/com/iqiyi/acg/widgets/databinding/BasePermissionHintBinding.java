/*
 * Binds the three child views of the base_permission_hint layout, whose root must be a
 * ConstraintLayout, into typed public fields. Callers either call inflate, which builds the layout
 * and then calls bind, or pass an existing root straight to bind. Both paths reach the private
 * constructor only after every lookup has succeeded, so every instance holds non-null views.
 */
package com.iqiyi.acg.widgets.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.acg.widgets.R;

public final class BasePermissionHintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivHintPermission;

  @NonNull
  public final TextView tvHintPermission;

  @NonNull
  public final TextView tvPositivePermission;

  private BasePermissionHintBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivHintPermission, @NonNull TextView tvHintPermission,
      @NonNull TextView tvPositivePermission) {
    this.rootView = rootView;
    this.ivHintPermission = ivHintPermission;
    this.tvHintPermission = tvHintPermission;
    this.tvPositivePermission = tvPositivePermission;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BasePermissionHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and only then added by hand, so an attachToParent of
    // true needs a non-null parent or addView throws.
    View root = inflater.inflate(R.layout.base_permission_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasePermissionHintBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so when a view is not found the break leaves id
    // holding that view's id, which the code after the block turns into a resource name for the
    // exception message.
    missingId: {
      id = R.id.iv_hint_permission;
      ImageView ivHintPermission = ViewBindings.findChildViewById(rootView, id);
      if (ivHintPermission == null) {
        break missingId;
      }

      id = R.id.tv_hint_permission;
      TextView tvHintPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvHintPermission == null) {
        break missingId;
      }

      id = R.id.tv_positive_permission;
      TextView tvPositivePermission = ViewBindings.findChildViewById(rootView, id);
      if (tvPositivePermission == null) {
        break missingId;
      }

      // The cast expects the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new BasePermissionHintBinding((ConstraintLayout) rootView, ivHintPermission,
          tvHintPermission, tvPositivePermission);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
