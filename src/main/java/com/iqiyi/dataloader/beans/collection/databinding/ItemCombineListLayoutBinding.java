/*
 * Holds references to the seven child views of the item_combine_list_layout layout, which has a
 * ConstraintLayout root. inflate produces the tree, optionally attaches it to a parent and hands
 * it to bind. bind resolves each child by ID in a fixed order, then either builds the holder
 * through the private constructor or throws, naming the first absent view. All fields are final
 * and set once, so a returned instance has every view present.
 */
package com.iqiyi.dataloader.beans.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.commonwidget.drawee.CommonCoverDraweeView;
import com.iqiyi.dataloader.beans.collection.R;

public final class ItemCombineListLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgBgShape;

  @NonNull
  public final CommonCoverDraweeView imgFun;

  /**
   * A ConstraintLayout like the root; findViewById also checks the view it is called on, so this
   * can resolve to the root if the root has this ID.
   */
  @NonNull
  public final ConstraintLayout itemCombine;

  @NonNull
  public final CommonCoverDraweeView itemCombineCover;

  @NonNull
  public final TextView tvBookStar;

  @NonNull
  public final TextView tvBookTitle;

  @NonNull
  public final TextView tvBookUpdateInfo;

  private ItemCombineListLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgBgShape, @NonNull CommonCoverDraweeView imgFun,
      @NonNull ConstraintLayout itemCombine, @NonNull CommonCoverDraweeView itemCombineCover,
      @NonNull TextView tvBookStar, @NonNull TextView tvBookTitle,
      @NonNull TextView tvBookUpdateInfo) {
    this.rootView = rootView;
    this.imgBgShape = imgBgShape;
    this.imgFun = imgFun;
    this.itemCombine = itemCombine;
    this.itemCombineCover = itemCombineCover;
    this.tvBookStar = tvBookStar;
    this.tvBookTitle = tvBookTitle;
    this.tvBookUpdateInfo = tvBookUpdateInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attachment.
   */
  @NonNull
  public static ItemCombineListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCombineListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout root itself; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.item_combine_list_layout, parent, false);
    // parent must be non-null in this case, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCombineListLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one is named in the exception.
    int id;
    String missingId;
    // Lookups run in declaration order and stop at the first null. If img_fun is missing, the
    // exception names imgFun and the five later views are never searched.
    missingId: {
      missingId = "imgBgShape";
      id = R.id.img_bg_shape;
      ImageView imgBgShape = (ImageView) rootView.findViewById(id);
      if (imgBgShape == null) {
        break missingId;
      }

      missingId = "imgFun";
      id = R.id.img_fun;
      // The cast assumes the view with this ID is a CommonCoverDraweeView; a view of another type
      // throws ClassCastException rather than the missing-view exception.
      CommonCoverDraweeView imgFun = (CommonCoverDraweeView) rootView.findViewById(id);
      if (imgFun == null) {
        break missingId;
      }

      missingId = "itemCombine";
      id = R.id.item_combine;
      ConstraintLayout itemCombine = (ConstraintLayout) rootView.findViewById(id);
      if (itemCombine == null) {
        break missingId;
      }

      missingId = "itemCombineCover";
      id = R.id.item_combine_cover;
      CommonCoverDraweeView itemCombineCover = (CommonCoverDraweeView) rootView.findViewById(id);
      if (itemCombineCover == null) {
        break missingId;
      }

      missingId = "tvBookStar";
      id = R.id.tv_book_star;
      TextView tvBookStar = (TextView) rootView.findViewById(id);
      if (tvBookStar == null) {
        break missingId;
      }

      missingId = "tvBookTitle";
      id = R.id.tv_book_title;
      TextView tvBookTitle = (TextView) rootView.findViewById(id);
      if (tvBookTitle == null) {
        break missingId;
      }

      missingId = "tvBookUpdateInfo";
      id = R.id.tv_book_update_info;
      TextView tvBookUpdateInfo = (TextView) rootView.findViewById(id);
      if (tvBookUpdateInfo == null) {
        break missingId;
      }

      // rootView is cast without a check, so binding a tree whose root is not a ConstraintLayout
      // fails here after all lookups succeed.
      return new ItemCombineListLayoutBinding((ConstraintLayout) rootView, imgBgShape, imgFun,
          itemCombine, itemCombineCover, tvBookStar, tvBookTitle, tvBookUpdateInfo);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
