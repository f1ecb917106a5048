/*
 * Binds the views of a screen layout rooted in a ConstraintLayout. inflate turns the layout
 * resource into a view tree and passes it to bind, which finds six required descendants by id and
 * stores them, with the root, in final public fields. They are two ImageViews, a FrameLayout, a
 * StatusBarSpace, a CollectionEpisodeTabLayout and a MultiTouchViewPager. Callers either inflate
 * through this class or bind a tree they inflated themselves. In both cases bind throws an
 * exception naming the first absent id, so a returned instance never holds a null view.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.acg.basewidget.CollectionEpisodeTabLayout;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;

public final class CommunityActivityMangaSquareBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBackMangaSquare;

  @NonNull
  public final ImageView ivPublishMangaSquare;

  @NonNull
  public final FrameLayout layoutToolbarMangaSquare;

  @NonNull
  public final StatusBarSpace spaceMangaSquare;

  @NonNull
  public final CollectionEpisodeTabLayout tablayoutMangaSquare;

  @NonNull
  public final MultiTouchViewPager vpContentMangaSquare;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private CommunityActivityMangaSquareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBackMangaSquare, @NonNull ImageView ivPublishMangaSquare,
      @NonNull FrameLayout layoutToolbarMangaSquare, @NonNull StatusBarSpace spaceMangaSquare,
      @NonNull CollectionEpisodeTabLayout tablayoutMangaSquare,
      @NonNull MultiTouchViewPager vpContentMangaSquare) {
    this.rootView = rootView;
    this.ivBackMangaSquare = ivBackMangaSquare;
    this.ivPublishMangaSquare = ivPublishMangaSquare;
    this.layoutToolbarMangaSquare = layoutToolbarMangaSquare;
    this.spaceMangaSquare = spaceMangaSquare;
    this.tablayoutMangaSquare = tablayoutMangaSquare;
    this.vpContentMangaSquare = vpContentMangaSquare;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommunityActivityMangaSquareBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and false, so the returned root is detached and has no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommunityActivityMangaSquareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; addView below does the attaching, so that bind receives the
    // inflated root and not the parent. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.community_activity_manga_square, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommunityActivityMangaSquareBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the exception names the first missing view.
    int id;
    // A labeled block: any failed lookup breaks out to the throw after it, while full success
    // returns from inside, so the code after the block runs only on failure.
    missingId: {
      id = R.id.iv_back_manga_square;
      ImageView ivBackMangaSquare = ViewBindings.findChildViewById(rootView, id);
      if (ivBackMangaSquare == null) {
        break missingId;
      }

      id = R.id.iv_publish_manga_square;
      ImageView ivPublishMangaSquare = ViewBindings.findChildViewById(rootView, id);
      if (ivPublishMangaSquare == null) {
        break missingId;
      }

      id = R.id.layout_toolbar_manga_square;
      FrameLayout layoutToolbarMangaSquare = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbarMangaSquare == null) {
        break missingId;
      }

      id = R.id.space_manga_square;
      StatusBarSpace spaceMangaSquare = ViewBindings.findChildViewById(rootView, id);
      if (spaceMangaSquare == null) {
        break missingId;
      }

      id = R.id.tablayout_manga_square;
      CollectionEpisodeTabLayout tablayoutMangaSquare = ViewBindings.findChildViewById(rootView, id);
      if (tablayoutMangaSquare == null) {
        break missingId;
      }

      id = R.id.vp_content_manga_square;
      MultiTouchViewPager vpContentMangaSquare = ViewBindings.findChildViewById(rootView, id);
      if (vpContentMangaSquare == null) {
        break missingId;
      }

      // Casting to ConstraintLayout throws ClassCastException if bind is handed a root of another
      // type.
      return new CommunityActivityMangaSquareBinding((ConstraintLayout) rootView, ivBackMangaSquare,
          ivPublishMangaSquare, layoutToolbarMangaSquare, spaceMangaSquare, tablayoutMangaSquare,
          vpContentMangaSquare);
    }
    // If only tablayout_manga_square is absent, the four earlier lookups pass, id keeps that id,
    // and the message ends in id/tablayout_manga_square.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
