/*
 * Exposes the root RelativeLayout of a layout through ViewBinding's getRoot; this binding holds no
 * child view references.
 */
package com.iqiyi.acg.feedpublishcomponent.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AdapterVideoListItemBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
