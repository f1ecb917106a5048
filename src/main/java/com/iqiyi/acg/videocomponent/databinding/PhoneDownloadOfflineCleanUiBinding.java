/*
 * Holds a RelativeLayout root view and returns it through getRoot, narrowing the ViewBinding
 * result to RelativeLayout.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PhoneDownloadOfflineCleanUiBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
