/*
 * Implements ViewBinding by handing back a stored plain View as its root.
 */
package com.iqiyi.commonwidget.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewGoldTipsLayoutBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    // Typed as View, not a specific layout class.
    return rootView;
  }
}
