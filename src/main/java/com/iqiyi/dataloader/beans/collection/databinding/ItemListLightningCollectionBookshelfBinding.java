/*
 * Gives typed access to the eight child views of the item_list_lightning_collection_bookshelf
 * layout, which has a LinearLayout root. Both inflate overloads lead into bind, which looks up
 * each view by ID. It stops with a NullPointerException naming the first view not found, and
 * otherwise passes them all to the private constructor. Callers then read the public final fields
 * directly, and getRoot returns the top view.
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

import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView;
import com.iqiyi.dataloader.beans.collection.R;

/**
 * Every field is final and assigned only in the private constructor, so an instance stays tied to
 * one inflated tree.
 */
public final class ItemListLightningCollectionBookshelfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final CommonCoverDraweeView bookcover;

  /**
   * bookcover and bookcoverMask are separate IDs of the same view type, so both casts succeed
   * whichever view each ID is placed on.
   */
  @NonNull
  public final CommonCoverDraweeView bookcoverMask;

  @NonNull
  public final ImageView iconCartoon;

  @NonNull
  public final TextView readProgress;

  @NonNull
  public final ImageView selectMark;

  @NonNull
  public final TextView totalEpisode;

  @NonNull
  public final TextView updateIcon;

  private ItemListLightningCollectionBookshelfBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bookName, @NonNull CommonCoverDraweeView bookcover,
      @NonNull CommonCoverDraweeView bookcoverMask, @NonNull ImageView iconCartoon,
      @NonNull TextView readProgress, @NonNull ImageView selectMark,
      @NonNull TextView totalEpisode, @NonNull TextView updateIcon) {
    this.rootView = rootView;
    this.bookName = bookName;
    this.bookcover = bookcover;
    this.bookcoverMask = bookcoverMask;
    this.iconCartoon = iconCartoon;
    this.readProgress = readProgress;
    this.selectMark = selectMark;
    this.totalEpisode = totalEpisode;
    this.updateIcon = updateIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the root is not attached and receives no parent
   * layout params.
   */
  @NonNull
  public static ItemListLightningCollectionBookshelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemListLightningCollectionBookshelfBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can create matching layout params. With attachToRoot
    // false the inflater returns the layout root itself, which bind needs.
    View root = inflater.inflate(R.layout.item_list_lightning_collection_bookshelf, parent, false);
    // parent must be non-null here, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListLightningCollectionBookshelfBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one is named in the exception.
    int id;
    String missingId;
    // missingId is updated before each lookup, so when a null result breaks out, the exception
    // names exactly that view. For example, a layout without select_mark yields a message ending
    // in selectMark.
    missingId: {
      missingId = "bookName";
      id = R.id.book_name;
      TextView bookName = (TextView) rootView.findViewById(id);
      if (bookName == null) {
        break missingId;
      }

      missingId = "bookcover";
      id = R.id.bookcover;
      CommonCoverDraweeView bookcover = (CommonCoverDraweeView) rootView.findViewById(id);
      if (bookcover == null) {
        break missingId;
      }

      missingId = "bookcoverMask";
      id = R.id.bookcover_mask;
      CommonCoverDraweeView bookcoverMask = (CommonCoverDraweeView) rootView.findViewById(id);
      if (bookcoverMask == null) {
        break missingId;
      }

      missingId = "iconCartoon";
      id = R.id.icon_cartoon;
      ImageView iconCartoon = (ImageView) rootView.findViewById(id);
      if (iconCartoon == null) {
        break missingId;
      }

      missingId = "readProgress";
      id = R.id.read_progress;
      TextView readProgress = (TextView) rootView.findViewById(id);
      if (readProgress == null) {
        break missingId;
      }

      missingId = "selectMark";
      id = R.id.select_mark;
      ImageView selectMark = (ImageView) rootView.findViewById(id);
      if (selectMark == null) {
        break missingId;
      }

      missingId = "totalEpisode";
      id = R.id.total_episode;
      TextView totalEpisode = (TextView) rootView.findViewById(id);
      if (totalEpisode == null) {
        break missingId;
      }

      missingId = "updateIcon";
      id = R.id.update_icon;
      TextView updateIcon = (TextView) rootView.findViewById(id);
      if (updateIcon == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the cast of the root requires a
      // LinearLayout.
      return new ItemListLightningCollectionBookshelfBinding((LinearLayout) rootView, bookName,
          bookcover, bookcoverMask, iconCartoon, readProgress, selectMark, totalEpisode,
          updateIcon);
    }
    // Reached only through break, so missingId names the absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
