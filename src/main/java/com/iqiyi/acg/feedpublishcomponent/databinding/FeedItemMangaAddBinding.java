/*
 * Exposes the root ConstraintLayout of a layout through ViewBinding's getRoot; this binding holds
 * no child view references at all.
 */
package com.iqiyi.acg.feedpublishcomponent.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FeedItemMangaAddBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
