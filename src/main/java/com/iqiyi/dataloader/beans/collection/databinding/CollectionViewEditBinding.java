/*
 * Inflates collection_view_edit and binds its two image views, ivSelectEdit and
 * ivSelectStatusEdit, under a FrameLayout root. The inflate overloads hand the inflated view to
 * bind, which looks both up by id in that order and throws NullPointerException with the first
 * missing name, so a returned binding always has both views.
 */
package com.iqiyi.dataloader.beans.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.dataloader.beans.collection.R;

public final class CollectionViewEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivSelectEdit;

  @NonNull
  public final ImageView ivSelectStatusEdit;

  private CollectionViewEditBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivSelectEdit,
      @NonNull ImageView ivSelectStatusEdit) {
    this.rootView = rootView;
    this.ivSelectEdit = ivSelectEdit;
    this.ivSelectStatusEdit = ivSelectStatusEdit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionViewEditBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are ignored until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectionViewEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; this method adds the root itself, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.collection_view_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionViewEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    String missingId;
    // Each failed lookup breaks to the throw below, with missingId holding the name of that view.
    missingId: {
      missingId = "ivSelectEdit";
      ImageView ivSelectEdit = rootView.findViewById(R.id.iv_select_edit);
      if (ivSelectEdit == null) {
        break missingId;
      }

      missingId = "ivSelectStatusEdit";
      ImageView ivSelectStatusEdit = rootView.findViewById(R.id.iv_select_status_edit);
      if (ivSelectStatusEdit == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a different top element in the layout throws
      // ClassCastException.
      return new CollectionViewEditBinding((FrameLayout) rootView, ivSelectEdit, ivSelectStatusEdit);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
