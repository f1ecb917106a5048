/*
 * Implements ViewBinding by returning the RelativeLayout held in its private rootView field from
 * getRoot.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MangaItemTabBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
