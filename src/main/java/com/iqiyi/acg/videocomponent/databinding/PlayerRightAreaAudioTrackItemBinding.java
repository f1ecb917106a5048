/*
 * Implements ViewBinding with one RelativeLayout root field, returned by getRoot, with no inflate,
 * bind or constructor present.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PlayerRightAreaAudioTrackItemBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
