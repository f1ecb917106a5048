/*
 * View binding whose root is the module's PersonalCenterSwipeRefreshLayout, returned by getRoot
 * from the rootView field, with no child view fields.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterSwipeRefreshLayout;

public final class ActivityPersonalCenterBinding implements ViewBinding {
  @NonNull
  private PersonalCenterSwipeRefreshLayout rootView;

  @Override
  @NonNull
  public PersonalCenterSwipeRefreshLayout getRoot() {
    return rootView;
  }
}
