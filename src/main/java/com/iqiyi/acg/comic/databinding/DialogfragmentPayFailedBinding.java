/*
 * Returns its RelativeLayout field from getRoot to satisfy ViewBinding; it binds no child views
 * and offers no inflate or bind methods.
 */
package com.iqiyi.acg.comic.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogfragmentPayFailedBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
