/*
 * Holds typed references to the views of the item_bookshelf_recommend layout, so callers need no
 * repeated lookups. Both inflate overloads build the view tree and hand it to bind, which resolves
 * ten child views by ID and passes them with the root to the private constructor. bind can also be
 * called directly on a tree inflated elsewhere. Every reference is final and set once, and getRoot
 * returns the CardView at the top of the tree.
 */
package com.iqiyi.dataloader.beans.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.dataloader.beans.collection.R;

import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * The constructor is private, so instances exist only through bind, and each field is non-null
 * once an instance is returned.
 */
public final class ItemBookshelfRecommendBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which meets the ViewBinding contract with the
   * narrower CardView type.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivActionRecommendCollection;

  @NonNull
  public final QiyiDraweeView ivCoverRecommendCollection;

  @NonNull
  public final ImageView ivFollowRecommendCollection;

  @NonNull
  public final QiyiDraweeView ivTagRecommendCollection;

  @NonNull
  public final FrameLayout layoutCoverRecommendCollection;

  /**
   * This is a CardView like the root, and findViewById also tests the view it is called on, so
   * this can be rootView itself if the root carries this ID.
   */
  @NonNull
  public final CardView llCollectionContainer;

  @NonNull
  public final TextView tvDescRecommendCollection;

  @NonNull
  public final TextView tvFollowRecommendCollection;

  @NonNull
  public final TextView tvTagRecommendCollection;

  @NonNull
  public final TextView tvTitleRecommendCollection;

  /**
   * Only stores references; bind does all the null checks before this is reached.
   */
  private ItemBookshelfRecommendBinding(@NonNull CardView rootView,
      @NonNull ImageView ivActionRecommendCollection,
      @NonNull QiyiDraweeView ivCoverRecommendCollection,
      @NonNull ImageView ivFollowRecommendCollection,
      @NonNull QiyiDraweeView ivTagRecommendCollection,
      @NonNull FrameLayout layoutCoverRecommendCollection,
      @NonNull CardView llCollectionContainer, @NonNull TextView tvDescRecommendCollection,
      @NonNull TextView tvFollowRecommendCollection, @NonNull TextView tvTagRecommendCollection,
      @NonNull TextView tvTitleRecommendCollection) {
    this.rootView = rootView;
    this.ivActionRecommendCollection = ivActionRecommendCollection;
    this.ivCoverRecommendCollection = ivCoverRecommendCollection;
    this.ivFollowRecommendCollection = ivFollowRecommendCollection;
    this.ivTagRecommendCollection = ivTagRecommendCollection;
    this.layoutCoverRecommendCollection = layoutCoverRecommendCollection;
    this.llCollectionContainer = llCollectionContainer;
    this.tvDescRecommendCollection = tvDescRecommendCollection;
    this.tvFollowRecommendCollection = tvFollowRecommendCollection;
    this.tvTagRecommendCollection = tvTagRecommendCollection;
    this.tvTitleRecommendCollection = tvTitleRecommendCollection;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static ItemBookshelfRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build layout params that suit that container. Attaching is
   * left to the code below, so the inflater returns the layout's own root rather than the parent,
   * which is what bind needs.
   */
  @NonNull
  public static ItemBookshelfRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_bookshelf_recommend, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a CardView, because it is cast without a check at the end; a different root
   * type raises ClassCastException only after all lookups succeed.
   */
  @NonNull
  public static ItemBookshelfRecommendBinding bind(@NonNull View rootView) {
    // Looks up each required view in order; the first missing one is named in the exception.
    int id;
    String missingId;
    // A failed lookup breaks out of this labeled block, skips the constructor and falls through to
    // the throw. missingId is set before each lookup, so it names the view that failed. For
    // example, if iv_action_recommend_collection is found but iv_cover_recommend_collection is
    // not, the message ends with ivCoverRecommendCollection and the later views are never checked.
    missingId: {
      missingId = "ivActionRecommendCollection";
      id = R.id.iv_action_recommend_collection;
      ImageView ivActionRecommendCollection = (ImageView) rootView.findViewById(id);
      if (ivActionRecommendCollection == null) {
        break missingId;
      }

      missingId = "ivCoverRecommendCollection";
      id = R.id.iv_cover_recommend_collection;
      QiyiDraweeView ivCoverRecommendCollection = (QiyiDraweeView) rootView.findViewById(id);
      if (ivCoverRecommendCollection == null) {
        break missingId;
      }

      missingId = "ivFollowRecommendCollection";
      id = R.id.iv_follow_recommend_collection;
      ImageView ivFollowRecommendCollection = (ImageView) rootView.findViewById(id);
      if (ivFollowRecommendCollection == null) {
        break missingId;
      }

      missingId = "ivTagRecommendCollection";
      id = R.id.iv_tag_recommend_collection;
      QiyiDraweeView ivTagRecommendCollection = (QiyiDraweeView) rootView.findViewById(id);
      if (ivTagRecommendCollection == null) {
        break missingId;
      }

      missingId = "layoutCoverRecommendCollection";
      id = R.id.layout_cover_recommend_collection;
      FrameLayout layoutCoverRecommendCollection = (FrameLayout) rootView.findViewById(id);
      if (layoutCoverRecommendCollection == null) {
        break missingId;
      }

      missingId = "llCollectionContainer";
      id = R.id.ll_collection_container;
      CardView llCollectionContainer = (CardView) rootView.findViewById(id);
      if (llCollectionContainer == null) {
        break missingId;
      }

      missingId = "tvDescRecommendCollection";
      id = R.id.tv_desc_recommend_collection;
      TextView tvDescRecommendCollection = (TextView) rootView.findViewById(id);
      if (tvDescRecommendCollection == null) {
        break missingId;
      }

      missingId = "tvFollowRecommendCollection";
      id = R.id.tv_follow_recommend_collection;
      TextView tvFollowRecommendCollection = (TextView) rootView.findViewById(id);
      if (tvFollowRecommendCollection == null) {
        break missingId;
      }

      missingId = "tvTagRecommendCollection";
      id = R.id.tv_tag_recommend_collection;
      TextView tvTagRecommendCollection = (TextView) rootView.findViewById(id);
      if (tvTagRecommendCollection == null) {
        break missingId;
      }

      missingId = "tvTitleRecommendCollection";
      id = R.id.tv_title_recommend_collection;
      TextView tvTitleRecommendCollection = (TextView) rootView.findViewById(id);
      if (tvTitleRecommendCollection == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new ItemBookshelfRecommendBinding((CardView) rootView, ivActionRecommendCollection,
          ivCoverRecommendCollection, ivFollowRecommendCollection, ivTagRecommendCollection,
          layoutCoverRecommendCollection, llCollectionContainer, tvDescRecommendCollection,
          tvFollowRecommendCollection, tvTagRecommendCollection, tvTitleRecommendCollection);
    }
    // Reachable only through break, so missingId is never null here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
