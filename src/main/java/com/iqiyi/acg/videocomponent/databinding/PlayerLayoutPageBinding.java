/*
 * Inflates the player_layout_page layout, whose root must be a ConstraintLayout, and exposes its
 * two RecyclerViews as fields. inflate creates the view tree and passes it to bind. bind looks up
 * recyclerView_layout first and then rv_episode_group, and it builds the binding only when both
 * are present.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.videocomponent.R;

public final class PlayerLayoutPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewLayout;

  @NonNull
  public final RecyclerView rvEpisodeGroup;

  private PlayerLayoutPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerViewLayout, @NonNull RecyclerView rvEpisodeGroup) {
    this.rootView = rootView;
    this.recyclerViewLayout = recyclerViewLayout;
    this.rvEpisodeGroup = rvEpisodeGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerLayoutPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching it so that parent can supply layout params; it is
    // added separately, and only when asked. A null parent with attachToParent true fails at
    // addView.
    View root = inflater.inflate(R.layout.player_layout_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerLayoutPageBinding bind(@NonNull View rootView) {
    // A null lookup sets missingId and breaks out of the labeled block to the throw. For example,
    // if only rv_episode_group is absent, the error names "rvEpisodeGroup" after
    // recyclerView_layout was found.
    String missingId;
    missingId: {
      RecyclerView recyclerViewLayout = rootView.findViewById(R.id.recyclerView_layout);
      if (recyclerViewLayout == null) {
        missingId = "recyclerViewLayout";
        break missingId;
      }
      RecyclerView rvEpisodeGroup = rootView.findViewById(R.id.rv_episode_group);
      if (rvEpisodeGroup == null) {
        missingId = "rvEpisodeGroup";
        break missingId;
      }
      // Casting the root throws ClassCastException if it is not a ConstraintLayout, even when both
      // RecyclerViews were found.
      return new PlayerLayoutPageBinding((ConstraintLayout) rootView, recyclerViewLayout,
          rvEpisodeGroup);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
