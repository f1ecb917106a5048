/*
 * Inflates collection_view_holder and binds its RecyclerView, rvContentLocalCollection, under a
 * LinearLayout root. bind is the only path to an instance and throws when the RecyclerView is not
 * found; setting up an adapter or layout manager is left to callers.
 */
package com.iqiyi.dataloader.beans.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.dataloader.beans.collection.R;

public final class CollectionViewHolderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvContentLocalCollection;

  private CollectionViewHolderBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvContentLocalCollection) {
    this.rootView = rootView;
    this.rvContentLocalCollection = rvContentLocalCollection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the caller must add getRoot() to a hierarchy before it is shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectionViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent sets layout params; attaching happens only through the addView call, which
    // throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.collection_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionViewHolderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    String missingId;
    // This is a single lookup, so any exception from this block names rvContentLocalCollection.
    missingId: {
      missingId = "rvContentLocalCollection";
      RecyclerView rvContentLocalCollection = rootView.findViewById(R.id.rv_content_local_collection);
      if (rvContentLocalCollection == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout.
      return new CollectionViewHolderBinding((LinearLayout) rootView, rvContentLocalCollection);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
