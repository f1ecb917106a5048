/*
 * Implements ViewBinding by returning its TextView root field from getRoot, with the return type
 * narrowed to TextView for callers.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewUsercenterUserTagSingleGenderItemBinding implements ViewBinding {

  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

}
