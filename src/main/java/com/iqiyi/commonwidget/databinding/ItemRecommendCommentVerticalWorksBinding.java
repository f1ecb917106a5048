/*
 * Binds the item_recommend_comment_vertical_works layout, a ConstraintLayout root holding a cover
 * view, a holder drawee image, a type tag and a title text. inflate creates the tree and gives its
 * root to bind. bind finds the four children by ID and builds the binding, or throws naming the
 * first ID it could not find.
 */
package com.iqiyi.commonwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.tag.AcgTagView;

public final class ItemRecommendCommentVerticalWorksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommonItemCoverView cover;

  @NonNull
  public final SimpleDraweeView mangaHolder;

  @NonNull
  public final AcgTagView bookTypeTag;

  @NonNull
  public final TextView booksTitle;

  private ItemRecommendCommentVerticalWorksBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonItemCoverView cover, @NonNull SimpleDraweeView mangaHolder,
      @NonNull AcgTagView bookTypeTag, @NonNull TextView booksTitle) {
    this.rootView = rootView;
    this.cover = cover;
    this.mangaHolder = mangaHolder;
    this.bookTypeTag = bookTypeTag;
    this.booksTitle = booksTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendCommentVerticalWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root. When attachToParent is
    // true the root is added afterwards, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_recommend_comment_vertical_works, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendCommentVerticalWorksBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order cover, holder, tag, title, and a null result breaks out with id
    // still set. So if only tv_books_title is missing, the first three succeed and the error names
    // tv_books_title.
    missingId: {
      id = R.id.img_manga_cover;
      CommonItemCoverView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.img_manga_holder;
      SimpleDraweeView mangaHolder = ViewBindings.findChildViewById(rootView, id);
      if (mangaHolder == null) {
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

      // The cast requires the root to be a ConstraintLayout, otherwise it throws
      // ClassCastException.
      return new ItemRecommendCommentVerticalWorksBinding((ConstraintLayout) rootView, cover,
          mangaHolder, bookTypeTag, booksTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
