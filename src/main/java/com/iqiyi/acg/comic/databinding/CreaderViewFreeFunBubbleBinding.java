/*
 * Returns its LinearLayout field from getRoot to satisfy ViewBinding; it binds no child views and
 * offers no inflate or bind.
 */
package com.iqiyi.acg.comic.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CreaderViewFreeFunBubbleBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
