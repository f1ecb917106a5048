/*
 * Binds an action-bar layout whose root is a RelativeLayout. bind takes a tree that is already
 * inflated and exposes the root twice, as rootView and as mangaActionbarLayout. It also looks up
 * four required descendants: two ImageViews, an IconTextButtonView and a TextView. No inflate
 * method is offered, so the caller inflates the layout and passes its root here.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.tag.IconTextButtonView;

public final class TitleMangaActionbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout mangaActionbarLayout;

  @NonNull
  public final ImageView imgMangaTitleBack;

  @NonNull
  public final ImageView imgMangaTitleMore;

  @NonNull
  public final IconTextButtonView itbMangaTitle;

  @NonNull
  public final TextView tvEditMangaSquare;

  /**
   * The first two arguments receive the same object; the root is never found through a lookup.
   */
  private TitleMangaActionbarBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout mangaActionbarLayout,
      @NonNull ImageView imgMangaTitleBack, @NonNull ImageView imgMangaTitleMore,
      @NonNull IconTextButtonView itbMangaTitle, @NonNull TextView tvEditMangaSquare) {
    this.rootView = rootView;
    this.mangaActionbarLayout = mangaActionbarLayout;
    this.imgMangaTitleBack = imgMangaTitleBack;
    this.imgMangaTitleMore = imgMangaTitleMore;
    this.itbMangaTitle = itbMangaTitle;
    this.tvEditMangaSquare = tvEditMangaSquare;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The cast to RelativeLayout happens before any lookup, so a root of another type fails with
   * ClassCastException before any missing id is reported.
   */
  @NonNull
  public static TitleMangaActionbarBinding bind(@NonNull View rootView) {
    // The root view itself is also exposed as a field.
    RelativeLayout mangaActionbarLayout = (RelativeLayout) rootView;
    // Each lookup records its id so that the exception names the first missing view.
    int id;
    missingId: {
      // Lookups run in field order, so with img_manga_title_back and tv_edit_manga_square both
      // absent the message names img_manga_title_back.
      id = R.id.img_manga_title_back;
      ImageView imgMangaTitleBack = ViewBindings.findChildViewById(rootView, id);
      if (imgMangaTitleBack == null) {
        break missingId;
      }

      id = R.id.img_manga_title_more;
      ImageView imgMangaTitleMore = ViewBindings.findChildViewById(rootView, id);
      if (imgMangaTitleMore == null) {
        break missingId;
      }

      id = R.id.itb_manga_title;
      IconTextButtonView itbMangaTitle = ViewBindings.findChildViewById(rootView, id);
      if (itbMangaTitle == null) {
        break missingId;
      }

      id = R.id.tv_edit_manga_square;
      TextView tvEditMangaSquare = ViewBindings.findChildViewById(rootView, id);
      if (tvEditMangaSquare == null) {
        break missingId;
      }

      // Passes mangaActionbarLayout as both the root and the field, so getRoot() and
      // mangaActionbarLayout return the same view.
      return new TitleMangaActionbarBinding(mangaActionbarLayout, mangaActionbarLayout,
          imgMangaTitleBack, imgMangaTitleMore, itbMangaTitle, tvEditMangaSquare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
