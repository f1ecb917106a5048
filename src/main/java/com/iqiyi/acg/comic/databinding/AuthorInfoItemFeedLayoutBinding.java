/*
 * Holds a FeedItemView as the root view and returns it from getRoot, letting callers use
 * FeedItemView members without casting.
 */
package com.iqiyi.acg.comic.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.commonwidget.feed.FeedItemView;

public final class AuthorInfoItemFeedLayoutBinding implements ViewBinding {
  @NonNull
  private FeedItemView rootView;

  @Override
  @NonNull
  public FeedItemView getRoot() {
    return rootView;
  }

}
