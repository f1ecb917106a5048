/*
 * Binds a layout root typed as plain View; getRoot simply returns the rootView field it holds.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PlayerRightAreaWithGroupTabBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
