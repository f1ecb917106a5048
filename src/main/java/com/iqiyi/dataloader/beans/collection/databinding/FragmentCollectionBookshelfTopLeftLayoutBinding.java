/*
 * Binds fragment_collection_bookshelf_top_left_layout, rooted at a SkinRelativeLayout, using the
 * same three field names and ids as the top-center binding; only the layout resource given to the
 * inflater differs. Callers can inflate the layout or bind an existing tree. In both cases bind
 * resolves the tab layout, the inner container and the text view, in that order, before any
 * binding exists.
 */
package com.iqiyi.dataloader.beans.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.CollectionEpisodeTabLayout;
import com.iqiyi.acg.runtime.skin.view.SkinRelativeLayout;
import com.iqiyi.dataloader.beans.collection.R;

public final class FragmentCollectionBookshelfTopLeftLayoutBinding implements ViewBinding {
  @NonNull
  private final SkinRelativeLayout rootView;

  @NonNull
  public final CollectionEpisodeTabLayout collectionTabLayout;

  @NonNull
  public final SkinRelativeLayout skinRlContainer;

  /**
   * Like the other fields, this one is never null once an instance exists, because bind throws
   * before reaching the constructor when any lookup fails.
   */
  @NonNull
  public final TextView tvEditFollow;

  private FragmentCollectionBookshelfTopLeftLayoutBinding(@NonNull SkinRelativeLayout rootView,
      @NonNull CollectionEpisodeTabLayout collectionTabLayout,
      @NonNull SkinRelativeLayout skinRlContainer, @NonNull TextView tvEditFollow) {
    this.rootView = rootView;
    this.collectionTabLayout = collectionTabLayout;
    this.skinRlContainer = skinRlContainer;
    this.tvEditFollow = tvEditFollow;
  }

  @Override
  @NonNull
  public SkinRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCollectionBookshelfTopLeftLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes get no LayoutParams from a container until
    // the caller adds the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCollectionBookshelfTopLeftLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_collection_bookshelf_top_left_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCollectionBookshelfTopLeftLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the field name so a missing view can be reported by it.
    int id;
    String missingId;
    missingId: {
      id = R.id.collection_tab_layout;
      missingId = "collectionTabLayout";
      CollectionEpisodeTabLayout collectionTabLayout = rootView.findViewById(id);
      if (collectionTabLayout == null) {
        break missingId;
      }

      id = R.id.skin_rl_container;
      missingId = "skinRlContainer";
      SkinRelativeLayout skinRlContainer = rootView.findViewById(id);
      if (skinRlContainer == null) {
        break missingId;
      }

      id = R.id.tv_edit_follow;
      missingId = "tvEditFollow";
      TextView tvEditFollow = rootView.findViewById(id);
      if (tvEditFollow == null) {
        break missingId;
      }

      return new FragmentCollectionBookshelfTopLeftLayoutBinding((SkinRelativeLayout) rootView,
          collectionTabLayout, skinRlContainer, tvEditFollow);
    }
    // Reached only through a break. For example, a tree with collection_tab_layout but no
    // skin_rl_container leaves missingId as "skinRlContainer", and tv_edit_follow is never looked
    // up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
