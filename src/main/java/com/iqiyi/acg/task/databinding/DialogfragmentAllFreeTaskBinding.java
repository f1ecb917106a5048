/*
 * Implements ViewBinding by returning the LinearLayout kept in the private rootView field as the
 * binding's root view.
 */
package com.iqiyi.acg.task.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogfragmentAllFreeTaskBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
