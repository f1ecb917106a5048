/*
 * Exposes the root LinearLayout of a layout through ViewBinding's getRoot; this binding holds no
 * child view references.
 */
package com.iqiyi.acg.feedpublishcomponent.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutEmojiFragmentItemViewBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
