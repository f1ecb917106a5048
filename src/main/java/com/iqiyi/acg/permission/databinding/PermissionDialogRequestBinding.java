/*
 * Binds the permission request dialog layout to typed references for its content and title
 * TextViews, and also exposes the root LinearLayout as rootContainer. inflate always inflates
 * without attaching, adds the root to the parent only when asked, and passes it to bind, which
 * looks up each child and throws on the first missing one.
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

public final class PermissionDialogRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final TextView contentRequestText;

  @NonNull
  public final TextView titleRequestText;

  private PermissionDialogRequestBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootContainer, @NonNull TextView contentRequestText,
      @NonNull TextView titleRequestText) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.contentRequestText = contentRequestText;
    this.titleRequestText = titleRequestText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionDialogRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.permission_dialog_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionDialogRequestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // rootContainer is the root view itself, so a root of any other type fails here with
      // ClassCastException before any child lookup.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.tv_content_request;
      TextView contentRequestText = ViewBindings.findChildViewById(rootView, id);
      if (contentRequestText == null) {
        break missingId;
      }

      id = R.id.tv_title_request;
      TextView titleRequestText = ViewBindings.findChildViewById(rootView, id);
      if (titleRequestText == null) {
        break missingId;
      }

      return new PermissionDialogRequestBinding((LinearLayout) rootView, rootContainer,
          contentRequestText, titleRequestText);
    }
    // id still holds the last id looked up, so the message names the first missing view; for
    // example, when only the content view is found, it names the title id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
