/*
 * Binds item_bookshelf_collection: a LinearLayout root with an EditView, a SimpleDraweeView cover,
 * an update icon, a nested container and three text views. A caller either inflates the layout
 * through inflate or passes an existing tree to bind. Either way the seven children are resolved
 * once, in field order, and kept as final references. bind returns a binding only when every
 * lookup succeeds; otherwise it throws NullPointerException with the missing field's name.
 */
package com.iqiyi.dataloader.beans.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.collectioncomponent.bookshelf.list.EditView;
import com.iqiyi.dataloader.beans.collection.R;

public final class ItemBookshelfCollectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditView evCollection;

  @NonNull
  public final SimpleDraweeView ivCoverCollection;

  @NonNull
  public final ImageView ivUpdateIcon;

  @NonNull
  public final LinearLayout llCollectionContainer;

  @NonNull
  public final TextView tvSubtitleCollection;

  @NonNull
  public final TextView tvTitleCollection;

  @NonNull
  public final TextView tvTypeCollection;

  /**
   * Private; only bind constructs an instance, after all seven lookups have returned non-null
   * views.
   */
  private ItemBookshelfCollectionBinding(@NonNull LinearLayout rootView,
      @NonNull EditView evCollection, @NonNull SimpleDraweeView ivCoverCollection,
      @NonNull ImageView ivUpdateIcon, @NonNull LinearLayout llCollectionContainer,
      @NonNull TextView tvSubtitleCollection, @NonNull TextView tvTitleCollection,
      @NonNull TextView tvTypeCollection) {
    this.rootView = rootView;
    this.evCollection = evCollection;
    this.ivCoverCollection = ivCoverCollection;
    this.ivUpdateIcon = ivUpdateIcon;
    this.llCollectionContainer = llCollectionContainer;
    this.tvSubtitleCollection = tvSubtitleCollection;
    this.tvTitleCollection = tvTitleCollection;
    this.tvTypeCollection = tvTypeCollection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookshelfCollectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the returned root is detached, and its XML layout
    // parameters are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookshelfCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the parent generate LayoutParams. With
    // attachToParent false, the root is then returned detached but already carrying those
    // LayoutParams.
    View root = inflater.inflate(R.layout.item_bookshelf_collection, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookshelfCollectionBinding bind(@NonNull View rootView) {
    // Each lookup records the field name so a missing view can be reported by it.
    int id;
    String missingId;
    missingId: {
      // evCollection is checked first, so a tree missing every view reports "evCollection" and
      // looks up nothing else.
      id = R.id.ev_collection;
      missingId = "evCollection";
      EditView evCollection = rootView.findViewById(id);
      if (evCollection == null) {
        break missingId;
      }

      id = R.id.iv_cover_collection;
      missingId = "ivCoverCollection";
      SimpleDraweeView ivCoverCollection = rootView.findViewById(id);
      if (ivCoverCollection == null) {
        break missingId;
      }

      id = R.id.iv_update_icon;
      missingId = "ivUpdateIcon";
      ImageView ivUpdateIcon = rootView.findViewById(id);
      if (ivUpdateIcon == null) {
        break missingId;
      }

      // findViewById also tests rootView itself, so a root carrying ll_collection_container would
      // satisfy this lookup with the root.
      id = R.id.ll_collection_container;
      missingId = "llCollectionContainer";
      LinearLayout llCollectionContainer = rootView.findViewById(id);
      if (llCollectionContainer == null) {
        break missingId;
      }

      id = R.id.tv_subtitle_collection;
      missingId = "tvSubtitleCollection";
      TextView tvSubtitleCollection = rootView.findViewById(id);
      if (tvSubtitleCollection == null) {
        break missingId;
      }

      id = R.id.tv_title_collection;
      missingId = "tvTitleCollection";
      TextView tvTitleCollection = rootView.findViewById(id);
      if (tvTitleCollection == null) {
        break missingId;
      }

      id = R.id.tv_type_collection;
      missingId = "tvTypeCollection";
      TextView tvTypeCollection = rootView.findViewById(id);
      if (tvTypeCollection == null) {
        break missingId;
      }

      return new ItemBookshelfCollectionBinding((LinearLayout) rootView, evCollection,
          ivCoverCollection, ivUpdateIcon, llCollectionContainer, tvSubtitleCollection,
          tvTitleCollection, tvTypeCollection);
    }
    // Reached only by a break, with missingId holding the field name of the failed lookup. For
    // example, it is "tvTypeCollection" when only tv_type_collection is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
