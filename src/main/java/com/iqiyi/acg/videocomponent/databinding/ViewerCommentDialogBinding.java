/*
 * Implements ViewBinding by returning its RelativeLayout root field; no child view references are
 * held here.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewerCommentDialogBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
