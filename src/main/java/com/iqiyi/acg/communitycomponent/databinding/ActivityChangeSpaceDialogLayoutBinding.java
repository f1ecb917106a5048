/*
 * View binding for the change-space dialog layout. inflate builds the view tree from the layout
 * resource, and bind finds the root's five child views by id. A lookup failure throws at once,
 * with the name of the missing view. A successful binding exposes those views as final fields, so
 * callers reach them without calling findViewById.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.communitycomponent.R;

public final class ActivityChangeSpaceDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView defaultText;

  @NonNull
  public final TextView funText;

  @NonNull
  public final LinearLayout textLayout;

  @NonNull
  public final TextView mineText;

  /**
   * Only bind calls this, and only after every view has been found non-null.
   */
  private ActivityChangeSpaceDialogLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView cancelText, @NonNull TextView defaultText, @NonNull TextView funText,
      @NonNull LinearLayout textLayout, @NonNull TextView mineText) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.defaultText = defaultText;
    this.funText = funText;
    this.textLayout = textLayout;
    this.mineText = mineText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangeSpaceDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangeSpaceDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and then added by hand, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_change_space_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangeSpaceDialogLayoutBinding bind(@NonNull View rootView) {
    String missingId;
    // Each failed lookup records the view's name and breaks out of this block. Only reaching its
    // end returns a binding, and any break falls through to the throw.
    missing: {
      TextView cancelText = rootView.findViewById(R.id.change_space_text_cancel);
      if (cancelText == null) {
        missingId = "changeSpaceTextCancel";
        break missing;
      }

      TextView defaultText = rootView.findViewById(R.id.change_space_text_default);
      if (defaultText == null) {
        missingId = "changeSpaceTextDefault";
        break missing;
      }

      TextView funText = rootView.findViewById(R.id.change_space_text_fun);
      if (funText == null) {
        missingId = "changeSpaceTextFun";
        break missing;
      }

      LinearLayout textLayout = rootView.findViewById(R.id.change_space_text_layout);
      if (textLayout == null) {
        missingId = "changeSpaceTextLayout";
        break missing;
      }

      TextView mineText = rootView.findViewById(R.id.change_space_text_mine);
      if (mineText == null) {
        missingId = "changeSpaceTextMine";
        break missing;
      }

      // The root is cast to FrameLayout, so a root of another type throws ClassCastException.
      return new ActivityChangeSpaceDialogLayoutBinding((FrameLayout) rootView, cancelText,
          defaultText, funText, textLayout, mineText);
    }
    // The message names the view in camel case, for example "Missing required view with ID:
    // changeSpaceTextFun".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
