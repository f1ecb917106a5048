/*
 * Binds nine text views of the decorate test layout, under a LinearLayout root, to the fields
 * decorateTestBtn1 through decorateTestBtn9. inflate creates the tree, and bind looks the views up
 * in numeric order. It returns an instance only when all nine exist; otherwise it throws with the
 * name of the first missing one. Each field points at the view object inside the tree, so changes
 * made through a field appear in that tree.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.usercenter.R;

public final class ActivityDecorateTestLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is typed as LinearLayout because bind casts
   * the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView decorateTestBtn1;

  @NonNull
  public final TextView decorateTestBtn2;

  @NonNull
  public final TextView decorateTestBtn3;

  @NonNull
  public final TextView decorateTestBtn4;

  @NonNull
  public final TextView decorateTestBtn5;

  @NonNull
  public final TextView decorateTestBtn6;

  @NonNull
  public final TextView decorateTestBtn7;

  @NonNull
  public final TextView decorateTestBtn8;

  @NonNull
  public final TextView decorateTestBtn9;

  /**
   * Private, so bind is the only way to get an instance, which ensures none of the nine button
   * fields is null.
   */
  private ActivityDecorateTestLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView decorateTestBtn1, @NonNull TextView decorateTestBtn2,
      @NonNull TextView decorateTestBtn3, @NonNull TextView decorateTestBtn4,
      @NonNull TextView decorateTestBtn5, @NonNull TextView decorateTestBtn6,
      @NonNull TextView decorateTestBtn7, @NonNull TextView decorateTestBtn8,
      @NonNull TextView decorateTestBtn9) {
    this.rootView = rootView;
    this.decorateTestBtn1 = decorateTestBtn1;
    this.decorateTestBtn2 = decorateTestBtn2;
    this.decorateTestBtn3 = decorateTestBtn3;
    this.decorateTestBtn4 = decorateTestBtn4;
    this.decorateTestBtn5 = decorateTestBtn5;
    this.decorateTestBtn6 = decorateTestBtn6;
    this.decorateTestBtn7 = decorateTestBtn7;
    this.decorateTestBtn8 = decorateTestBtn8;
    this.decorateTestBtn9 = decorateTestBtn9;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and false, so the root is left unattached.
   */
  @NonNull
  public static ActivityDecorateTestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDecorateTestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here so inflate returns the new root itself; any attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.activity_decorate_test_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDecorateTestLayoutBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name so a missing view can be reported by it.
    String missingId;
    // Each check breaks out of this labeled block and skips the return. The block can only be left
    // through a break or the return, so the throw after it always names an absent view.
    missingId: {
      missingId = "decorateTestBtn1";
      TextView decorateTestBtn1 = (TextView) rootView.findViewById(R.id.decorate_test_btn_1);
      if (decorateTestBtn1 == null) {
        break missingId;
      }

      missingId = "decorateTestBtn2";
      TextView decorateTestBtn2 = (TextView) rootView.findViewById(R.id.decorate_test_btn_2);
      if (decorateTestBtn2 == null) {
        break missingId;
      }

      missingId = "decorateTestBtn3";
      TextView decorateTestBtn3 = (TextView) rootView.findViewById(R.id.decorate_test_btn_3);
      if (decorateTestBtn3 == null) {
        break missingId;
      }

      missingId = "decorateTestBtn4";
      TextView decorateTestBtn4 = (TextView) rootView.findViewById(R.id.decorate_test_btn_4);
      if (decorateTestBtn4 == null) {
        break missingId;
      }

      missingId = "decorateTestBtn5";
      TextView decorateTestBtn5 = (TextView) rootView.findViewById(R.id.decorate_test_btn_5);
      if (decorateTestBtn5 == null) {
        break missingId;
      }

      missingId = "decorateTestBtn6";
      TextView decorateTestBtn6 = (TextView) rootView.findViewById(R.id.decorate_test_btn_6);
      if (decorateTestBtn6 == null) {
        break missingId;
      }

      missingId = "decorateTestBtn7";
      TextView decorateTestBtn7 = (TextView) rootView.findViewById(R.id.decorate_test_btn_7);
      if (decorateTestBtn7 == null) {
        break missingId;
      }

      missingId = "decorateTestBtn8";
      TextView decorateTestBtn8 = (TextView) rootView.findViewById(R.id.decorate_test_btn_8);
      if (decorateTestBtn8 == null) {
        break missingId;
      }

      missingId = "decorateTestBtn9";
      TextView decorateTestBtn9 = (TextView) rootView.findViewById(R.id.decorate_test_btn_9);
      if (decorateTestBtn9 == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException even though every
      // button was found.
      return new ActivityDecorateTestLayoutBinding((LinearLayout) rootView, decorateTestBtn1,
          decorateTestBtn2, decorateTestBtn3, decorateTestBtn4, decorateTestBtn5, decorateTestBtn6,
          decorateTestBtn7, decorateTestBtn8, decorateTestBtn9);
    }
    // For example, a layout lacking only decorate_test_btn_5 reaches here with missingId set to
    // "decorateTestBtn5" and produces "Missing required view with ID: decorateTestBtn5".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
