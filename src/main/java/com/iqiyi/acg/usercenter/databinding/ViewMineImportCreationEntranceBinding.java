/*
 * Gives typed access to the views of the view_mine_import_creation_entrance layout: four
 * MineFunctionBtnView buttons, an inner LinearLayout and a title TextView under a LinearLayout
 * root. inflate builds the layout and passes the root to bind. bind checks the six children in a
 * fixed order and throws on the first one missing. Otherwise it passes all of them to the private
 * constructor, so the public fields of a returned binding are never null.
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

import com.iqiyi.acg.usercenter.MineFunctionBtnView;
import com.iqiyi.acg.usercenter.R;

public final class ViewMineImportCreationEntranceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MineFunctionBtnView createionCenterFunction1;

  @NonNull
  public final MineFunctionBtnView createionCenterFunction2;

  @NonNull
  public final MineFunctionBtnView createionCenterFunction3;

  @NonNull
  public final MineFunctionBtnView createionCenterFunction4;

  /**
   * Held apart from rootView even though both are LinearLayouts; getRoot returns rootView, not
   * this field.
   */
  @NonNull
  public final LinearLayout createionCenterFunctionRoot;

  @NonNull
  public final TextView createionCenterTitle;

  /**
   * Only bind reaches this, and only after every argument has passed its null check.
   */
  private ViewMineImportCreationEntranceBinding(@NonNull LinearLayout rootView,
      @NonNull MineFunctionBtnView createionCenterFunction1,
      @NonNull MineFunctionBtnView createionCenterFunction2,
      @NonNull MineFunctionBtnView createionCenterFunction3,
      @NonNull MineFunctionBtnView createionCenterFunction4,
      @NonNull LinearLayout createionCenterFunctionRoot, @NonNull TextView createionCenterTitle) {
    this.rootView = rootView;
    this.createionCenterFunction1 = createionCenterFunction1;
    this.createionCenterFunction2 = createionCenterFunction2;
    this.createionCenterFunction3 = createionCenterFunction3;
    this.createionCenterFunction4 = createionCenterFunction4;
    this.createionCenterFunctionRoot = createionCenterFunctionRoot;
    this.createionCenterTitle = createionCenterTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMineImportCreationEntranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params only; attaching happens below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.view_mine_import_creation_entrance, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMineImportCreationEntranceBinding bind(@NonNull View rootView) {
    // Each lookup records its view's name first, so a missing view is reported by that name.
    String missingId;
    // Any failed lookup breaks out of this block to the throw; the constructor call runs only
    // after all six lookups succeed.
    missingId: {
      missingId = "createionCenterFunction1";
      // The four button lookups run in numeric order, so with buttons 2 and 3 both absent the
      // error names createionCenterFunction2 only.
      MineFunctionBtnView createionCenterFunction1 = rootView.findViewById(R.id.createion_center_function_1);
      if (createionCenterFunction1 == null) {
        break missingId;
      }

      missingId = "createionCenterFunction2";
      MineFunctionBtnView createionCenterFunction2 = rootView.findViewById(R.id.createion_center_function_2);
      if (createionCenterFunction2 == null) {
        break missingId;
      }

      missingId = "createionCenterFunction3";
      MineFunctionBtnView createionCenterFunction3 = rootView.findViewById(R.id.createion_center_function_3);
      if (createionCenterFunction3 == null) {
        break missingId;
      }

      missingId = "createionCenterFunction4";
      MineFunctionBtnView createionCenterFunction4 = rootView.findViewById(R.id.createion_center_function_4);
      if (createionCenterFunction4 == null) {
        break missingId;
      }

      missingId = "createionCenterFunctionRoot";
      LinearLayout createionCenterFunctionRoot = rootView.findViewById(R.id.createion_center_function_root);
      if (createionCenterFunctionRoot == null) {
        break missingId;
      }

      missingId = "createionCenterTitle";
      TextView createionCenterTitle = rootView.findViewById(R.id.createion_center_title);
      if (createionCenterTitle == null) {
        break missingId;
      }

      // Casting requires the root to be a LinearLayout; any other View type throws
      // ClassCastException here.
      return new ViewMineImportCreationEntranceBinding((LinearLayout) rootView,
          createionCenterFunction1, createionCenterFunction2, createionCenterFunction3,
          createionCenterFunction4, createionCenterFunctionRoot, createionCenterTitle);
    }
    // The message carries the camel-case name, not the resource name: a missing
    // createion_center_title yields "Missing required view with ID: createionCenterTitle".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
