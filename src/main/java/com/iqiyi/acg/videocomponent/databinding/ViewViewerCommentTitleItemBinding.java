/*
 * Implements ViewBinding by returning its LinearLayout root field; no child view references are
 * held here.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewViewerCommentTitleItemBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
