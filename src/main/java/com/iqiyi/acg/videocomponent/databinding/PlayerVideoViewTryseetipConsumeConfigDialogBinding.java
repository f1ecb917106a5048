/*
 * Binds a dialog layout whose root is a LinearLayout, exposing it only through getRoot, which
 * returns rootView.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 试看提示
 */
public final class PlayerVideoViewTryseetipConsumeConfigDialogBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
