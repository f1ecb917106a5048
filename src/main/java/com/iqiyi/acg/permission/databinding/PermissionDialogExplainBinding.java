/*
 * Binds the explain-permission dialog layout, whose root is a LinearLayout, to typed references
 * for its confirm, content and title TextViews. inflate always inflates without attaching, adds
 * the root to the parent only when asked, and then hands the view to bind. bind looks up each
 * required child in turn and throws on the first one that is absent.
 */
package com.iqiyi.acg.permission.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.acg.permission.R;

public final class PermissionDialogExplainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView confirmPermissionText;

  @NonNull
  public final TextView contentPermissionText;

  @NonNull
  public final TextView titlePermissionText;

  private PermissionDialogExplainBinding(@NonNull LinearLayout rootView,
      @NonNull TextView confirmPermissionText, @NonNull TextView contentPermissionText,
      @NonNull TextView titlePermissionText) {
    this.rootView = rootView;
    this.confirmPermissionText = confirmPermissionText;
    this.contentPermissionText = contentPermissionText;
    this.titlePermissionText = titlePermissionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionDialogExplainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout root itself rather than the parent,
    // which is the view bind expects; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.permission_dialog_explain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionDialogExplainBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is left at the first missing view with id still set to that view's id, so
    // the error names exactly the view not found; a root that is not a LinearLayout fails at the
    // cast.
    missingId: {
      id = R.id.tv_confirm_permission;
      TextView confirmPermissionText = ViewBindings.findChildViewById(rootView, id);
      if (confirmPermissionText == null) {
        break missingId;
      }

      id = R.id.tv_content_permission;
      TextView contentPermissionText = ViewBindings.findChildViewById(rootView, id);
      if (contentPermissionText == null) {
        break missingId;
      }

      id = R.id.tv_title_permission;
      TextView titlePermissionText = ViewBindings.findChildViewById(rootView, id);
      if (titlePermissionText == null) {
        break missingId;
      }

      return new PermissionDialogExplainBinding((LinearLayout) rootView, confirmPermissionText,
          contentPermissionText, titlePermissionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
