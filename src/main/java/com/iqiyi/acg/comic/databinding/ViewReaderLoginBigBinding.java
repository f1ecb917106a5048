/*
 * Binds the view_reader_login_big layout. inflate builds it under an optional parent and then
 * calls bind. bind finds two image views, one tag view and one text view by id, in that order. It
 * throws on the first id it cannot find, and otherwise wraps them with the root in a binding whose
 * fields are all final.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.comic.R;
import com.iqiyi.commonwidget.tag.AcgTagView;

public final class ViewReaderLoginBigBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView floatBud;

  @NonNull
  public final ImageView juliangBg;

  @NonNull
  public final AcgTagView loginAction;

  @NonNull
  public final TextView juliangTip;

  /**
   * Private, so only bind creates instances, and only after all four lookups succeed. The argument
   * order must match the call in bind.
   */
  private ViewReaderLoginBigBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ImageView floatBud, @NonNull ImageView juliangBg, @NonNull AcgTagView loginAction,
      @NonNull TextView juliangTip) {
    this.rootLayout = rootLayout;
    this.floatBud = floatBud;
    this.juliangBg = juliangBg;
    this.loginAction = loginAction;
    this.juliangTip = juliangTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ViewReaderLoginBigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply the layout params without adding the
    // view. Any adding happens on the next line, and only when the caller asks for it.
    View root = inflater.inflate(R.layout.view_reader_login_big, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewReaderLoginBigBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view, with its name in missingId.
    String missingId;
    // missingId is set before each lookup, so a break leaves it naming the view that was not
    // found.
    missingId: {
      missingId = "imgJuliangLoginFloatBud";
      ImageView floatBud = rootView.findViewById(R.id.img_juliang_login_float_bud);
      if (floatBud == null) {
        break missingId;
      }

      missingId = "imgLoginJuliangBg";
      ImageView juliangBg = rootView.findViewById(R.id.img_login_juliang_bg);
      if (juliangBg == null) {
        break missingId;
      }

      missingId = "tagLoginAction";
      AcgTagView loginAction = rootView.findViewById(R.id.tag_login_action);
      if (loginAction == null) {
        break missingId;
      }

      missingId = "tvLoginJuliangTip";
      TextView juliangTip = rootView.findViewById(R.id.tv_login_juliang_tip);
      if (juliangTip == null) {
        break missingId;
      }

      // The cast requires that the view passed to bind is the layout's top-level ConstraintLayout.
      // Otherwise it throws ClassCastException after every lookup has already passed.
      return new ViewReaderLoginBigBinding((ConstraintLayout) rootView, floatBud, juliangBg,
          loginAction, juliangTip);
    }
    // For example, a layout without tv_login_juliang_tip ends with the message "Missing required
    // view with ID: tvLoginJuliangTip".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
