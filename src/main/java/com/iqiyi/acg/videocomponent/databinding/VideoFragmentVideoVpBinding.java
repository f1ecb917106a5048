/*
 * Binds the video_fragment_video_vp layout, whose LinearLayout root holds a
 * CollectionEpisodeTabLayout, a RecyclerView of episode groups and a MultiTouchViewPager. inflate
 * creates the tree detached, attaches it when asked and then calls bind. bind looks up the three
 * children in that order and throws on the first one that is missing.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.CollectionEpisodeTabLayout;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.videocomponent.R;

public final class VideoFragmentVideoVpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Its resource id is recycler_tab_layout, which differs from the field name, so a search by id
   * and a search by field name give different results.
   */
  @NonNull
  public final CollectionEpisodeTabLayout tabLayout;

  @NonNull
  public final RecyclerView episodeGroupRecycler;

  @NonNull
  public final MultiTouchViewPager viewPager;

  private VideoFragmentVideoVpBinding(@NonNull LinearLayout rootView,
      @NonNull CollectionEpisodeTabLayout tabLayout,
      @NonNull RecyclerView episodeGroupRecycler, @NonNull MultiTouchViewPager viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.episodeGroupRecycler = episodeGroupRecycler;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoFragmentVideoVpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.video_fragment_video_vp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child is missing the exception is thrown while the view
    // is already added to the parent.
    return bind(root);
  }

  @NonNull
  public static VideoFragmentVideoVpBinding bind(@NonNull View rootView) {
    // Each lookup first records the name of its view so the exception can report the missing one.
    String missingId;
    missingId: {
      missingId = "tabLayout";
      CollectionEpisodeTabLayout tabLayout = rootView.findViewById(R.id.recycler_tab_layout);
      if (tabLayout == null) {
        break missingId;
      }

      missingId = "episodeGroupRecycler";
      RecyclerView episodeGroupRecycler = rootView.findViewById(R.id.rv_episode_group);
      if (episodeGroupRecycler == null) {
        break missingId;
      }

      missingId = "viewPager";
      MultiTouchViewPager viewPager = rootView.findViewById(R.id.view_pager);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only once all three children are found; a root that is not a LinearLayout fails
      // the cast.
      return new VideoFragmentVideoVpBinding((LinearLayout) rootView, tabLayout,
          episodeGroupRecycler, viewPager);
    }
    // Reports the field name, so a missing recycler_tab_layout shows up as tabLayout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
