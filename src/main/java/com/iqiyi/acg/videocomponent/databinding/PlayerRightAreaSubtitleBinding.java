/*
 * Exposes a layout's root View through ViewBinding, with getRoot returning the rootView field as
 * stored.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 字幕设置选择界面
 */
public final class PlayerRightAreaSubtitleBinding implements ViewBinding {
  @NonNull
  private View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
