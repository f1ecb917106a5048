/*
 * Exposes a RelativeLayout root view through getRoot, its only method, binding no child views of
 * the layout.
 */
package com.iqiyi.acg.comic.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TicketBarBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
