/*
 * Binds the views of a header layout rooted in a ConstraintLayout. It offers no inflate method:
 * callers inflate the layout themselves and pass the tree to bind. bind looks up ten required
 * descendants by id and stores them with the root in final fields. They are a title TextView, a
 * cover view, three IconTextButtonView buttons, two AcgTagView tags, a user view, a
 * brief-introduction view and a nested ConstraintLayout.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.brief.BriefIntroductionView2;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.feed.MangaItemUserView;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.commonwidget.tag.IconTextButtonView;

public final class MangaSquareHeadLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BriefIntroductionView2 briefMangaInfo;

  @NonNull
  public final ConstraintLayout clHeaderInfo;

  @NonNull
  public final CommonItemCoverView imgMangaCover;

  @NonNull
  public final IconTextButtonView itbMangaComment;

  @NonNull
  public final IconTextButtonView itbMangaFollow;

  @NonNull
  public final IconTextButtonView itbMangaLike;

  @NonNull
  public final AcgTagView tagBg1;

  @NonNull
  public final AcgTagView tagBg2;

  @NonNull
  public final TextView tvMangaTitle;

  @NonNull
  public final MangaItemUserView userInfoManga;

  /**
   * Private; the only caller is bind, once all ten lookups have returned a view.
   */
  private MangaSquareHeadLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull BriefIntroductionView2 briefMangaInfo, @NonNull ConstraintLayout clHeaderInfo,
      @NonNull CommonItemCoverView imgMangaCover, @NonNull IconTextButtonView itbMangaComment,
      @NonNull IconTextButtonView itbMangaFollow, @NonNull IconTextButtonView itbMangaLike,
      @NonNull AcgTagView tagBg1, @NonNull AcgTagView tagBg2, @NonNull TextView tvMangaTitle,
      @NonNull MangaItemUserView userInfoManga) {
    this.rootView = rootView;
    this.briefMangaInfo = briefMangaInfo;
    this.clHeaderInfo = clHeaderInfo;
    this.imgMangaCover = imgMangaCover;
    this.itbMangaComment = itbMangaComment;
    this.itbMangaFollow = itbMangaFollow;
    this.itbMangaLike = itbMangaLike;
    this.tagBg1 = tagBg1;
    this.tagBg2 = tagBg2;
    this.tvMangaTitle = tvMangaTitle;
    this.userInfoManga = userInfoManga;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MangaSquareHeadLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the exception names the first missing view.
    int id;
    // Lookups run in field order, so when several views are absent the exception names the
    // earliest in this list. For example, with both tag_bg_1 and tv_manga_title gone it reports
    // tag_bg_1.
    missingId: {
      id = R.id.brief_manga_info;
      BriefIntroductionView2 briefMangaInfo = ViewBindings.findChildViewById(rootView, id);
      if (briefMangaInfo == null) {
        break missingId;
      }

      // clHeaderInfo is a ConstraintLayout below the root and is separate from rootView itself; it
      // must be a descendant to be found.
      id = R.id.cl_header_info;
      ConstraintLayout clHeaderInfo = ViewBindings.findChildViewById(rootView, id);
      if (clHeaderInfo == null) {
        break missingId;
      }

      id = R.id.img_manga_cover;
      CommonItemCoverView imgMangaCover = ViewBindings.findChildViewById(rootView, id);
      if (imgMangaCover == null) {
        break missingId;
      }

      id = R.id.itb_manga_comment;
      IconTextButtonView itbMangaComment = ViewBindings.findChildViewById(rootView, id);
      if (itbMangaComment == null) {
        break missingId;
      }

      id = R.id.itb_manga_follow;
      IconTextButtonView itbMangaFollow = ViewBindings.findChildViewById(rootView, id);
      if (itbMangaFollow == null) {
        break missingId;
      }

      id = R.id.itb_manga_like;
      IconTextButtonView itbMangaLike = ViewBindings.findChildViewById(rootView, id);
      if (itbMangaLike == null) {
        break missingId;
      }

      // tag_bg_1 and tag_bg_2 are separate required ids; a layout that drops either one makes bind
      // throw even if every other view exists.
      id = R.id.tag_bg_1;
      AcgTagView tagBg1 = ViewBindings.findChildViewById(rootView, id);
      if (tagBg1 == null) {
        break missingId;
      }

      id = R.id.tag_bg_2;
      AcgTagView tagBg2 = ViewBindings.findChildViewById(rootView, id);
      if (tagBg2 == null) {
        break missingId;
      }

      id = R.id.tv_manga_title;
      TextView tvMangaTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMangaTitle == null) {
        break missingId;
      }

      id = R.id.user_info_manga;
      MangaItemUserView userInfoManga = ViewBindings.findChildViewById(rootView, id);
      if (userInfoManga == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast, or bind throws ClassCastException
      // instead of the missing-view exception.
      return new MangaSquareHeadLayoutBinding((ConstraintLayout) rootView, briefMangaInfo,
          clHeaderInfo, imgMangaCover, itbMangaComment, itbMangaFollow, itbMangaLike, tagBg1, tagBg2,
          tvMangaTitle, userInfoManga);
    }
    // Turns the failed id into its package:type/name resource name; an id with no resource name
    // would make getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
