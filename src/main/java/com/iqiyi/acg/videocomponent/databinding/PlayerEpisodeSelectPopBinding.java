/*
 * Inflates the player_episode_select_pop layout and caches three of its child views, so callers
 * reach them through fields instead of repeated lookups. Both inflate and any direct caller of
 * bind end in bind, which looks each child up by id in a fixed order and builds the binding only
 * when all three are found. If any lookup fails, bind throws a NullPointerException naming the
 * first view that was missing. The root must be a LinearLayout, because bind casts it to one.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.widget.VideoEpisodeCatalogTitle;

public final class PlayerEpisodeSelectPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout episodeFragmentRoot;

  @NonNull
  public final VideoEpisodeCatalogTitle episodeCatalogTitle;

  @NonNull
  public final FrameLayout layoutContainerEpisode;

  private PlayerEpisodeSelectPopBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout episodeFragmentRoot,
      @NonNull VideoEpisodeCatalogTitle episodeCatalogTitle,
      @NonNull FrameLayout layoutContainerEpisode) {
    this.rootView = rootView;
    this.episodeFragmentRoot = episodeFragmentRoot;
    this.episodeCatalogTitle = episodeCatalogTitle;
    this.layoutContainerEpisode = layoutContainerEpisode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerEpisodeSelectPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view; when attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.player_episode_select_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerEpisodeSelectPopBinding bind(@NonNull View rootView) {
    // If one lookup returns null, the label break jumps past the return to the throw, carrying the
    // name of the first missing view. For example, without episode_catalog_title the message ends
    // in "episodeCatalogTitle", and layout_container_episode is never searched for.
    String missingId;
    missingId: {
      LinearLayout episodeFragmentRoot = rootView.findViewById(R.id.cl_episode_fragment_root);
      if (episodeFragmentRoot == null) {
        missingId = "clEpisodeFragmentRoot";
        break missingId;
      }
      VideoEpisodeCatalogTitle episodeCatalogTitle = rootView.findViewById(R.id.episode_catalog_title);
      if (episodeCatalogTitle == null) {
        missingId = "episodeCatalogTitle";
        break missingId;
      }
      FrameLayout layoutContainerEpisode = rootView.findViewById(R.id.layout_container_episode);
      if (layoutContainerEpisode == null) {
        missingId = "layoutContainerEpisode";
        break missingId;
      }
      // The cast throws ClassCastException if the given root is not a LinearLayout, even when all
      // three children were found.
      return new PlayerEpisodeSelectPopBinding((LinearLayout) rootView, episodeFragmentRoot,
          episodeCatalogTitle, layoutContainerEpisode);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
