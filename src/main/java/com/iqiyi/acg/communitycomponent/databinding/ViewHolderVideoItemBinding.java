/*
 * Implements ViewBinding by returning its CommonVideoItemView root field from getRoot, so callers
 * get the item view type directly, without a cast.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.commonwidget.common.CommonVideoItemView;

public final class ViewHolderVideoItemBinding implements ViewBinding {

  @NonNull
  private CommonVideoItemView rootView;

  @Override
  @NonNull
  public CommonVideoItemView getRoot() {
    return rootView;
  }

}
