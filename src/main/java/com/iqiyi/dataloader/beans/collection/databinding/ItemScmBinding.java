/*
 * Binds the item_scm layout, a LinearLayout root that holds a cover image, text views and an
 * EditView from the bookshelf list package. inflate creates the tree and passes it to bind. bind
 * resolves the eight children by ID in order, then either constructs the holder or throws on the
 * first missing one. The holder keeps only final references, so each instance is tied to the
 * single tree it was bound to.
 */
package com.iqiyi.dataloader.beans.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.collectioncomponent.bookshelf.list.EditView;
import com.iqiyi.dataloader.beans.collection.R;

public final class ItemScmBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A Fresco SimpleDraweeView, a different type from the CommonCoverDraweeView covers in the other
   * bindings here.
   */
  @NonNull
  public final SimpleDraweeView bookcover;

  @NonNull
  public final TextView collectionName;

  @NonNull
  public final EditView evScm;

  @NonNull
  public final FrameLayout rlCover;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvAuthorPrefix;

  @NonNull
  public final TextView tvUpdateInfo;

  /**
   * Shares its name with a field in ItemListLightningCollectionBookshelfBinding, but here it is an
   * ImageView rather than a TextView; each binding casts to the type declared for its own layout.
   */
  @NonNull
  public final ImageView updateIcon;

  private ItemScmBinding(@NonNull LinearLayout rootView, @NonNull SimpleDraweeView bookcover,
      @NonNull TextView collectionName, @NonNull EditView evScm, @NonNull FrameLayout rlCover,
      @NonNull TextView tvAuthor, @NonNull TextView tvAuthorPrefix,
      @NonNull TextView tvUpdateInfo, @NonNull ImageView updateIcon) {
    this.rootView = rootView;
    this.bookcover = bookcover;
    this.collectionName = collectionName;
    this.evScm = evScm;
    this.rlCover = rlCover;
    this.tvAuthor = tvAuthor;
    this.tvAuthorPrefix = tvAuthorPrefix;
    this.tvUpdateInfo = tvUpdateInfo;
    this.updateIcon = updateIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the root stays detached and gets no layout params from a container.
   */
  @NonNull
  public static ItemScmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScmBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching, so the layout root, not parent, is returned and passed to bind.
    View root = inflater.inflate(R.layout.item_scm, parent, false);
    // A non-null parent is required when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScmBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one is named in the exception.
    int id;
    String missingId;
    // A null lookup breaks here to the throw. If ev_scm were absent, the message would name evScm,
    // and rlCover and the later views would not be searched.
    missingId: {
      missingId = "bookcover";
      id = R.id.bookcover;
      SimpleDraweeView bookcover = (SimpleDraweeView) rootView.findViewById(id);
      if (bookcover == null) {
        break missingId;
      }

      missingId = "collectionName";
      id = R.id.collection_name;
      TextView collectionName = (TextView) rootView.findViewById(id);
      if (collectionName == null) {
        break missingId;
      }

      missingId = "evScm";
      id = R.id.ev_scm;
      // Cast to EditView; a view of another type at this ID fails with ClassCastException instead
      // of the missing-view message.
      EditView evScm = (EditView) rootView.findViewById(id);
      if (evScm == null) {
        break missingId;
      }

      missingId = "rlCover";
      id = R.id.rl_cover;
      FrameLayout rlCover = (FrameLayout) rootView.findViewById(id);
      if (rlCover == null) {
        break missingId;
      }

      missingId = "tvAuthor";
      id = R.id.tv_author;
      TextView tvAuthor = (TextView) rootView.findViewById(id);
      if (tvAuthor == null) {
        break missingId;
      }

      missingId = "tvAuthorPrefix";
      id = R.id.tv_author_prefix;
      TextView tvAuthorPrefix = (TextView) rootView.findViewById(id);
      if (tvAuthorPrefix == null) {
        break missingId;
      }

      missingId = "tvUpdateInfo";
      id = R.id.tv_update_info;
      TextView tvUpdateInfo = (TextView) rootView.findViewById(id);
      if (tvUpdateInfo == null) {
        break missingId;
      }

      missingId = "updateIcon";
      id = R.id.update_icon;
      ImageView updateIcon = (ImageView) rootView.findViewById(id);
      if (updateIcon == null) {
        break missingId;
      }

      // Constructed only after all eight views are found; the root must be a LinearLayout for this
      // cast.
      return new ItemScmBinding((LinearLayout) rootView, bookcover, collectionName, evScm, rlCover,
          tvAuthor, tvAuthorPrefix, tvUpdateInfo, updateIcon);
    }
    // Reachable only through break, so missingId holds the name of the absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
