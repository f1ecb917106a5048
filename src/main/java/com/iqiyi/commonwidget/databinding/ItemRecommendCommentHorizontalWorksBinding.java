/*
 * Binds the item_recommend_comment_horizontal_works layout, whose root is a RelativeLayout holding
 * a cover, a title, authors, classify and type texts, a tag, and a right-hand button in its own
 * FrameLayout. inflate builds the tree and passes its root to bind. bind looks up ten children by
 * ID in a fixed order and hands them, with the root, to the private constructor. Every field is
 * final and non-null, so a binding either has all ten views or is never created.
 */
package com.iqiyi.commonwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.common.HighlightTextView;
import com.iqiyi.commonwidget.tag.AcgTagView;

public final class ItemRecommendCommentHorizontalWorksBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView authors;

  @NonNull
  public final LinearLayout classifyLayout;

  @NonNull
  public final CommonItemCoverView cover;

  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final ImageView rightButton;

  @NonNull
  public final FrameLayout rightButtonLayout;

  @NonNull
  public final HighlightTextView title;

  @NonNull
  public final AcgTagView bookSplitTag;

  @NonNull
  public final TextView bookClassify;

  @NonNull
  public final TextView bookType;

  private ItemRecommendCommentHorizontalWorksBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView authors, @NonNull LinearLayout classifyLayout,
      @NonNull CommonItemCoverView cover, @NonNull RelativeLayout infoLayout,
      @NonNull ImageView rightButton, @NonNull FrameLayout rightButtonLayout,
      @NonNull HighlightTextView title, @NonNull AcgTagView bookSplitTag,
      @NonNull TextView bookClassify, @NonNull TextView bookType) {
    this.rootView = rootView;
    this.authors = authors;
    this.classifyLayout = classifyLayout;
    this.cover = cover;
    this.infoLayout = infoLayout;
    this.rightButton = rightButton;
    this.rightButtonLayout = rightButtonLayout;
    this.title = title;
    this.bookSplitTag = bookSplitTag;
    this.bookClassify = bookClassify;
    this.bookType = bookType;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendCommentHorizontalWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from the parent
    // but return this layout's own root. The root is added by hand only when attachToParent is
    // set, which requires a non-null parent.
    View root = inflater.inflate(R.layout.item_recommend_comment_horizontal_works, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendCommentHorizontalWorksBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the ID of
    // the lookup that failed.
    int id;
    // Each lookup stores its ID in id before searching, and the first null result breaks out,
    // skipping the remaining lookups. For example, if comic_single_item_cover is absent, authors
    // and classifyLayout are found, the third lookup breaks, and the thrown message names
    // comic_single_item_cover.
    missingId: {
      id = R.id.comic_single_item_authors;
      TextView authors = ViewBindings.findChildViewById(rootView, id);
      if (authors == null) {
        break missingId;
      }

      id = R.id.comic_single_item_classify_layout;
      LinearLayout classifyLayout = ViewBindings.findChildViewById(rootView, id);
      if (classifyLayout == null) {
        break missingId;
      }

      id = R.id.comic_single_item_cover;
      CommonItemCoverView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.comic_single_item_info_layout;
      RelativeLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.comic_single_item_right_btn;
      ImageView rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.comic_single_item_right_btn_layout;
      FrameLayout rightButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightButtonLayout == null) {
        break missingId;
      }

      id = R.id.comic_single_item_title;
      HighlightTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tag_book_split;
      AcgTagView bookSplitTag = ViewBindings.findChildViewById(rootView, id);
      if (bookSplitTag == null) {
        break missingId;
      }

      id = R.id.tv_book_classify;
      TextView bookClassify = ViewBindings.findChildViewById(rootView, id);
      if (bookClassify == null) {
        break missingId;
      }

      id = R.id.tv_book_type;
      TextView bookType = ViewBindings.findChildViewById(rootView, id);
      if (bookType == null) {
        break missingId;
      }

      // The cast requires the passed root to be a RelativeLayout; any other type fails with
      // ClassCastException even when all ten children exist.
      return new ItemRecommendCommentHorizontalWorksBinding((RelativeLayout) rootView, authors,
          classifyLayout, cover, infoLayout, rightButton, rightButtonLayout, title, bookSplitTag,
          bookClassify, bookType);
    }
    // getResourceName turns the numeric ID into its full resource name for the message. The
    // exception is a NullPointerException, so callers that handle a missing view must catch that
    // type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
