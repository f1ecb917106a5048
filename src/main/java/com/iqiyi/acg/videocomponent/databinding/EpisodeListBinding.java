/*
 * The layout's root is itself a RecyclerView, which getRoot returns typed as RecyclerView so
 * adapters attach without casts.
 */
package com.iqiyi.acg.videocomponent.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class EpisodeListBinding implements ViewBinding {
  @NonNull
  private RecyclerView rootView;

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

}
