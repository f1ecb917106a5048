/*
 * The whole layout is a single TextView, held as the root and returned from getRoot typed as
 * TextView.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DownloadBitrateItemBinding implements ViewBinding {
  @NonNull
  private TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

}
