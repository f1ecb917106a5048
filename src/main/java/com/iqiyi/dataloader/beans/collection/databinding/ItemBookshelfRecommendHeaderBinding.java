/*
 * Binds the item_bookshelf_recommend_header layout. inflate builds the tree and passes it to bind,
 * which finds the container and the header text view by ID and returns a holder of final
 * references whose getRoot yields the top LinearLayout.
 */
package com.iqiyi.dataloader.beans.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.dataloader.beans.collection.R;

public final class ItemBookshelfRecommendHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llCollectionContainer;

  @NonNull
  public final TextView tvHeaderRecommendCollection;

  private ItemBookshelfRecommendHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llCollectionContainer,
      @NonNull TextView tvHeaderRecommendCollection) {
    this.rootView = rootView;
    this.llCollectionContainer = llCollectionContainer;
    this.tvHeaderRecommendCollection = tvHeaderRecommendCollection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookshelfRecommendHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookshelfRecommendHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is attached below, so bind receives
    // the inflated root and not the parent.
    View root = inflater.inflate(R.layout.item_bookshelf_recommend_header, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookshelfRecommendHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one is named in the exception.
    int id;
    String missingId;
    // A lookup that returns null breaks out of this block to the throw, with missingId naming that
    // view. If both views are absent, only llCollectionContainer is reported.
    missingId: {
      missingId = "llCollectionContainer";
      id = R.id.ll_collection_container;
      LinearLayout llCollectionContainer = (LinearLayout) rootView.findViewById(id);
      if (llCollectionContainer == null) {
        break missingId;
      }

      missingId = "tvHeaderRecommendCollection";
      id = R.id.tv_header_recommend_collection;
      TextView tvHeaderRecommendCollection = (TextView) rootView.findViewById(id);
      if (tvHeaderRecommendCollection == null) {
        break missingId;
      }

      // The cast without a check requires the layout root to be a LinearLayout.
      return new ItemBookshelfRecommendHeaderBinding((LinearLayout) rootView,
          llCollectionContainer, tvHeaderRecommendCollection);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
