/*
 * Gives typed access to four MineFunctionBtnView buttons inside the view_mine_import_main_entrance
 * layout, whose root is a LinearLayout. inflate builds the layout and passes the root to bind.
 * bind finds the buttons in order 1 to 4 and throws on the first one missing. A returned binding
 * therefore always holds all four.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.usercenter.MineFunctionBtnView;
import com.iqiyi.acg.usercenter.R;

public final class ViewMineImportMainEntranceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four button fields match ids main_function_btn_1 through main_function_btn_4 in the same
   * order.
   */
  @NonNull
  public final MineFunctionBtnView mainFunctionBtn1;

  @NonNull
  public final MineFunctionBtnView mainFunctionBtn2;

  @NonNull
  public final MineFunctionBtnView mainFunctionBtn3;

  @NonNull
  public final MineFunctionBtnView mainFunctionBtn4;

  private ViewMineImportMainEntranceBinding(@NonNull LinearLayout rootView,
      @NonNull MineFunctionBtnView mainFunctionBtn1,
      @NonNull MineFunctionBtnView mainFunctionBtn2,
      @NonNull MineFunctionBtnView mainFunctionBtn3,
      @NonNull MineFunctionBtnView mainFunctionBtn4) {
    this.rootView = rootView;
    this.mainFunctionBtn1 = mainFunctionBtn1;
    this.mainFunctionBtn2 = mainFunctionBtn2;
    this.mainFunctionBtn3 = mainFunctionBtn3;
    this.mainFunctionBtn4 = mainFunctionBtn4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMineImportMainEntranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the parent only shapes the root's layout params until the
    // optional addView below.
    View root = inflater.inflate(R.layout.view_mine_import_main_entrance, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMineImportMainEntranceBinding bind(@NonNull View rootView) {
    // Each lookup records its view's name first, so a missing view is reported by that name.
    String missingId;
    // A break from any lookup skips the rest and jumps to the throw, so only the first missing
    // button is reported.
    missingId: {
      missingId = "mainFunctionBtn1";
      // findViewById searches rootView and all its descendants, so the buttons may sit at any
      // depth.
      MineFunctionBtnView mainFunctionBtn1 = rootView.findViewById(R.id.main_function_btn_1);
      if (mainFunctionBtn1 == null) {
        break missingId;
      }

      missingId = "mainFunctionBtn2";
      MineFunctionBtnView mainFunctionBtn2 = rootView.findViewById(R.id.main_function_btn_2);
      if (mainFunctionBtn2 == null) {
        break missingId;
      }

      missingId = "mainFunctionBtn3";
      MineFunctionBtnView mainFunctionBtn3 = rootView.findViewById(R.id.main_function_btn_3);
      if (mainFunctionBtn3 == null) {
        break missingId;
      }

      missingId = "mainFunctionBtn4";
      MineFunctionBtnView mainFunctionBtn4 = rootView.findViewById(R.id.main_function_btn_4);
      if (mainFunctionBtn4 == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another type throws ClassCastException here after all
      // four buttons were found.
      return new ViewMineImportMainEntranceBinding((LinearLayout) rootView, mainFunctionBtn1,
          mainFunctionBtn2, mainFunctionBtn3, mainFunctionBtn4);
    }
    // For example, a tree lacking main_function_btn_3 gives "Missing required view with ID:
    // mainFunctionBtn3", and button 4 is never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
