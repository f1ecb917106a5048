/*
 * View binding whose root view is a RecyclerView, returned by getRoot from the rootView field
 * without child fields.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityCommunityCompositionsBinding implements ViewBinding {
  @NonNull
  private RecyclerView rootView;

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }
}
