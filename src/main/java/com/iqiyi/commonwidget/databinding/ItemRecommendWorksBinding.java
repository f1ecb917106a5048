/*
 * Binds the item_recommend_works layout: a ConstraintLayout root with a cover, a rank background
 * image, a type tag, a title and a rank number text. inflate builds the tree and passes its root
 * to bind, which resolves the five children by ID in order and hands them to the private
 * constructor. The resulting binding holds final references that never change.
 */
package com.iqiyi.commonwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.acg.basewidget.ConcertORegularTextView;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.tag.AcgTagView;

public final class ItemRecommendWorksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommonItemCoverView cover;

  @NonNull
  public final ImageView rankBackground;

  @NonNull
  public final AcgTagView bookTypeTag;

  @NonNull
  public final TextView booksTitle;

  @NonNull
  public final ConcertORegularTextView rankNumber;

  private ItemRecommendWorksBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonItemCoverView cover, @NonNull ImageView rankBackground,
      @NonNull AcgTagView bookTypeTag, @NonNull TextView booksTitle,
      @NonNull ConcertORegularTextView rankNumber) {
    this.rootView = rootView;
    this.cover = cover;
    this.rankBackground = rankBackground;
    this.bookTypeTag = bookTypeTag;
    this.booksTitle = booksTitle;
    this.rankNumber = rankNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the inflater layout params from the parent but
    // returns this layout's own root. The root is added by hand only when attachToParent is set,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_recommend_works, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendWorksBinding bind(@NonNull View rootView) {
    // id outlives the labeled block, so after a break it names the failed lookup. For example, a
    // layout lacking img_rank_bg stops after the cover lookup succeeds, reports img_rank_bg, and
    // never reaches tag_book_type.
    int id;
    missingId: {
      id = R.id.img_manga_cover;
      CommonItemCoverView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.img_rank_bg;
      ImageView rankBackground = ViewBindings.findChildViewById(rootView, id);
      if (rankBackground == null) {
        break missingId;
      }

      id = R.id.tag_book_type;
      AcgTagView bookTypeTag = ViewBindings.findChildViewById(rootView, id);
      if (bookTypeTag == null) {
        break missingId;
      }

      id = R.id.tv_books_title;
      TextView booksTitle = ViewBindings.findChildViewById(rootView, id);
      if (booksTitle == null) {
        break missingId;
      }

      id = R.id.tv_rank_number;
      ConcertORegularTextView rankNumber = ViewBindings.findChildViewById(rootView, id);
      if (rankNumber == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new ItemRecommendWorksBinding((ConstraintLayout) rootView, cover, rankBackground,
          bookTypeTag, booksTitle, rankNumber);
    }
    // Thrown as NullPointerException with the full resource name, so the message shows which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
