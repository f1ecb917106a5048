/*
 * Exposes the root FrameLayout of a layout through ViewBinding's getRoot; this binding holds no
 * child view references.
 */
package com.iqiyi.acg.feedpublishcomponent.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FeedDialogPublishBinding implements ViewBinding {
  @NonNull
  private FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
