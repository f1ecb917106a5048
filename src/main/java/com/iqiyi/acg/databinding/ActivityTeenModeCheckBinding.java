/*
 * View binding for the teen-mode check screen. inflate loads the layout and hands the root to
 * bind, which looks up five required children by id and stores them with the root in an immutable
 * holder. Callers reach the children through the public final fields and the root through getRoot.
 */
package com.iqiyi.acg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.acg.R;
import com.iqiyi.commonwidget.input.AcgPasswordEditText;
import com.iqiyi.commonwidget.tag.AcgTagView;

public final class ActivityTeenModeCheckBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AcgPasswordEditText pwdInput;

  @NonNull
  public final AcgTagView tagView;

  @NonNull
  public final ImageView teenModeBack;

  @NonNull
  public final TextView teenModePwd;

  @NonNull
  public final TextView teenModeTitle;

  private ActivityTeenModeCheckBinding(@NonNull RelativeLayout rootView,
      @NonNull AcgPasswordEditText pwdInput, @NonNull AcgTagView tagView,
      @NonNull ImageView teenModeBack, @NonNull TextView teenModePwd,
      @NonNull TextView teenModeTitle) {
    this.rootView = rootView;
    this.pwdInput = pwdInput;
    this.tagView = tagView;
    this.teenModeBack = teenModeBack;
    this.teenModePwd = teenModePwd;
    this.teenModeTitle = teenModeTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTeenModeCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTeenModeCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated without attaching and is added by hand below, so the value
    // passed to bind is the inflated root itself, not the parent.
    View root = inflater.inflate(R.layout.activity_teen_mode_check, parent, false);
    // A true flag needs a non-null parent; the one-argument inflate passes null and false, so it
    // never attaches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTeenModeCheckBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Breaking out of the labeled block skips the constructor and falls through to the exception,
    // with id still set to the lookup that failed.
    missingId: {
      id = R.id.pwd_input;
      AcgPasswordEditText pwdInput = ViewBindings.findChildViewById(rootView, id);
      if (pwdInput == null) {
        break missingId;
      }

      id = R.id.tag_teen_mode_change;
      AcgTagView tagView = ViewBindings.findChildViewById(rootView, id);
      if (tagView == null) {
        break missingId;
      }

      id = R.id.teen_mode_back;
      ImageView teenModeBack = ViewBindings.findChildViewById(rootView, id);
      if (teenModeBack == null) {
        break missingId;
      }

      id = R.id.teen_mode_pwd;
      TextView teenModePwd = ViewBindings.findChildViewById(rootView, id);
      if (teenModePwd == null) {
        break missingId;
      }

      id = R.id.teen_mode_title;
      TextView teenModeTitle = ViewBindings.findChildViewById(rootView, id);
      if (teenModeTitle == null) {
        break missingId;
      }

      // The cast expects the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ActivityTeenModeCheckBinding((RelativeLayout) rootView, pwdInput, tagView,
          teenModeBack, teenModePwd, teenModeTitle);
    }
    // Turns the numeric id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
