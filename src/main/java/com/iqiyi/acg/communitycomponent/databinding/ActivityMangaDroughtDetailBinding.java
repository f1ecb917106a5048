/*
 * Holds a typed reference to each view with an id in the activity_manga_drought_detail layout.
 * That layout has a collapsing app bar, a tab layout, a ViewPager and rows of icon buttons.
 * inflate builds the view tree and passes its root to bind. bind looks up each id in a fixed
 * order. It either returns an instance with every field filled or throws NullPointerException
 * naming the first id it could not find. The root must be a FrameLayout, because rootView and
 * container are both that same cast root.
 */
package com.iqiyi.acg.communitycomponent.databinding;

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
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterSwipeRefreshLayout;
import com.iqiyi.commonwidget.brief.BriefIntroductionView2;
import com.iqiyi.commonwidget.feed.MangaItemUserView;
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView;
import com.iqiyi.commonwidget.manga.MangaRecommendWorkView;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.commonwidget.tag.IconTextButtonView;

/**
 * Implements ViewBinding, so generic code can reach the layout's root through getRoot without
 * knowing this type.
 */
public final class ActivityMangaDroughtDetailBinding implements ViewBinding {
  /**
   * This is the same object as container, and getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout actionBar;

  /**
   * Typed as plain View, so callers who need a more specific type must cast it themselves.
   */
  @NonNull
  public final View actionBarContainerBg;

  @NonNull
  public final AcgTagView bgBottom;

  @NonNull
  public final BriefIntroductionView2 briefMangaInfo;

  /**
   * This is not looked up by id: bind stores the cast root itself here, so container and getRoot()
   * are one object.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ViewPager fragmentPager;

  @NonNull
  public final ImageView imgMangaTitleBack;

  @NonNull
  public final ImageView imgMangaTitleMore;

  @NonNull
  public final IconTextButtonView itbMangaComment;

  @NonNull
  public final IconTextButtonView itbMangaFollow;

  @NonNull
  public final IconTextButtonView itbMangaLike;

  @NonNull
  public final IconTextButtonView itbMangaTitle;

  @NonNull
  public final LinearLayout llDroughtTitle;

  @NonNull
  public final MangaRecommendWorkView mangaRecommend;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final PersonalCenterSwipeRefreshLayout srlMangaList;

  @NonNull
  public final AcgTagView tagRecommend;

  @NonNull
  public final AppBarLayout topicDetailAppBarLayout;

  @NonNull
  public final SimpleDraweeWrapView topicDetailBgView;

  @NonNull
  public final CollapsingToolbarLayout topicDetailCollapsingToolBarLayout;

  @NonNull
  public final LoadingView topicDetailLoadingView;

  @NonNull
  public final GreenEpisodeTabLayout topicTabLayout;

  @NonNull
  public final TextView tvEditMangaSquare;

  @NonNull
  public final TextView tvMangaTitle;

  @NonNull
  public final TextView tvRecommendInfo;

  @NonNull
  public final MangaItemUserView userInfoManga;

  private ActivityMangaDroughtDetailBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout actionBar, @NonNull View actionBarContainerBg,
      @NonNull AcgTagView bgBottom, @NonNull BriefIntroductionView2 briefMangaInfo,
      @NonNull FrameLayout container, @NonNull ViewPager fragmentPager,
      @NonNull ImageView imgMangaTitleBack, @NonNull ImageView imgMangaTitleMore,
      @NonNull IconTextButtonView itbMangaComment, @NonNull IconTextButtonView itbMangaFollow,
      @NonNull IconTextButtonView itbMangaLike, @NonNull IconTextButtonView itbMangaTitle,
      @NonNull LinearLayout llDroughtTitle, @NonNull MangaRecommendWorkView mangaRecommend,
      @NonNull RelativeLayout rlTitle, @NonNull PersonalCenterSwipeRefreshLayout srlMangaList,
      @NonNull AcgTagView tagRecommend, @NonNull AppBarLayout topicDetailAppBarLayout,
      @NonNull SimpleDraweeWrapView topicDetailBgView,
      @NonNull CollapsingToolbarLayout topicDetailCollapsingToolBarLayout,
      @NonNull LoadingView topicDetailLoadingView, @NonNull GreenEpisodeTabLayout topicTabLayout,
      @NonNull TextView tvEditMangaSquare, @NonNull TextView tvMangaTitle,
      @NonNull TextView tvRecommendInfo, @NonNull MangaItemUserView userInfoManga) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionBarContainerBg = actionBarContainerBg;
    this.bgBottom = bgBottom;
    this.briefMangaInfo = briefMangaInfo;
    this.container = container;
    this.fragmentPager = fragmentPager;
    this.imgMangaTitleBack = imgMangaTitleBack;
    this.imgMangaTitleMore = imgMangaTitleMore;
    this.itbMangaComment = itbMangaComment;
    this.itbMangaFollow = itbMangaFollow;
    this.itbMangaLike = itbMangaLike;
    this.itbMangaTitle = itbMangaTitle;
    this.llDroughtTitle = llDroughtTitle;
    this.mangaRecommend = mangaRecommend;
    this.rlTitle = rlTitle;
    this.srlMangaList = srlMangaList;
    this.tagRecommend = tagRecommend;
    this.topicDetailAppBarLayout = topicDetailAppBarLayout;
    this.topicDetailBgView = topicDetailBgView;
    this.topicDetailCollapsingToolBarLayout = topicDetailCollapsingToolBarLayout;
    this.topicDetailLoadingView = topicDetailLoadingView;
    this.topicTabLayout = topicTabLayout;
    this.tvEditMangaSquare = tvEditMangaSquare;
    this.tvMangaTitle = tvMangaTitle;
    this.tvRecommendInfo = tvRecommendInfo;
    this.userInfoManga = userInfoManga;
  }

  /**
   * Returns the outermost view of the layout, which is what an activity passes to setContentView.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes cannot be resolved against a container, and the
   * view is not attached anywhere.
   */
  @NonNull
  public static ActivityMangaDroughtDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMangaDroughtDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This always inflates with attachToRoot false, even when attachToParent is true, and then
    // adds the view by hand. Passing a parent still builds LayoutParams from the XML. Inflating
    // with attach set to true would return the parent instead of the new root, and bind needs the
    // new root.
    View root = inflater.inflate(R.layout.activity_manga_drought_detail, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's root FrameLayout; any other view type fails with
   * ClassCastException at the casts below.
   */
  @NonNull
  public static ActivityMangaDroughtDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // Each failed lookup leaves id holding the id just tried and breaks out of this labelled
    // block. The success path returns from inside the block, so the code after it runs only on
    // failure. For example, if bg_bottom is absent, actionBar and action_bar_container_bg are
    // found first, id holds R.id.bg_bottom at the break, and the message names that entry.
    missingId: {
      id = R.id.actionBar;
      // findChildViewById searches below rootView, and its generic result is cast to the declared
      // type. A view of the wrong class therefore throws ClassCastException instead of being
      // reported as missing.
      RelativeLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.action_bar_container_bg;
      View actionBarContainerBg = ViewBindings.findChildViewById(rootView, id);
      if (actionBarContainerBg == null) {
        break missingId;
      }

      id = R.id.bg_bottom;
      AcgTagView bgBottom = ViewBindings.findChildViewById(rootView, id);
      if (bgBottom == null) {
        break missingId;
      }

      id = R.id.brief_manga_info;
      BriefIntroductionView2 briefMangaInfo = ViewBindings.findChildViewById(rootView, id);
      if (briefMangaInfo == null) {
        break missingId;
      }

      // No lookup is needed, so id is left untouched here. It still holds brief_manga_info, which
      // is overwritten before the next check that can break.
      FrameLayout container = (FrameLayout) rootView;

      // The order of these lookups decides which id is reported when several views are missing:
      // only the first one in this sequence is named.
      id = R.id.fragmentPager;
      ViewPager fragmentPager = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPager == null) {
        break missingId;
      }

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

      id = R.id.itb_manga_title;
      IconTextButtonView itbMangaTitle = ViewBindings.findChildViewById(rootView, id);
      if (itbMangaTitle == null) {
        break missingId;
      }

      id = R.id.ll_drought_title;
      LinearLayout llDroughtTitle = ViewBindings.findChildViewById(rootView, id);
      if (llDroughtTitle == null) {
        break missingId;
      }

      id = R.id.manga_recommend;
      MangaRecommendWorkView mangaRecommend = ViewBindings.findChildViewById(rootView, id);
      if (mangaRecommend == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.srl_manga_list;
      PersonalCenterSwipeRefreshLayout srlMangaList = ViewBindings.findChildViewById(rootView, id);
      if (srlMangaList == null) {
        break missingId;
      }

      id = R.id.tag_recommend;
      AcgTagView tagRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tagRecommend == null) {
        break missingId;
      }

      id = R.id.topicDetailAppBarLayout;
      AppBarLayout topicDetailAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (topicDetailAppBarLayout == null) {
        break missingId;
      }

      id = R.id.topic_detail_bg_view;
      SimpleDraweeWrapView topicDetailBgView = ViewBindings.findChildViewById(rootView, id);
      if (topicDetailBgView == null) {
        break missingId;
      }

      id = R.id.topicDetailCollapsingToolBarLayout;
      CollapsingToolbarLayout topicDetailCollapsingToolBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (topicDetailCollapsingToolBarLayout == null) {
        break missingId;
      }

      id = R.id.topic_detail_loading_view;
      LoadingView topicDetailLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (topicDetailLoadingView == null) {
        break missingId;
      }

      id = R.id.topic_tab_layout;
      GreenEpisodeTabLayout topicTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (topicTabLayout == null) {
        break missingId;
      }

      id = R.id.tv_edit_manga_square;
      TextView tvEditMangaSquare = ViewBindings.findChildViewById(rootView, id);
      if (tvEditMangaSquare == null) {
        break missingId;
      }

      id = R.id.tv_manga_title;
      TextView tvMangaTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMangaTitle == null) {
        break missingId;
      }

      id = R.id.tv_recommend_info;
      TextView tvRecommendInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendInfo == null) {
        break missingId;
      }

      id = R.id.user_info_manga;
      MangaItemUserView userInfoManga = ViewBindings.findChildViewById(rootView, id);
      if (userInfoManga == null) {
        break missingId;
      }

      // Every required view was found. The root is cast again to fill rootView, and container
      // receives the same object.
      return new ActivityMangaDroughtDetailBinding((FrameLayout) rootView, actionBar,
          actionBarContainerBg, bgBottom, briefMangaInfo, container, fragmentPager,
          imgMangaTitleBack, imgMangaTitleMore, itbMangaComment, itbMangaFollow, itbMangaLike,
          itbMangaTitle, llDroughtTitle, mangaRecommend, rlTitle, srlMangaList, tagRecommend,
          topicDetailAppBarLayout, topicDetailBgView, topicDetailCollapsingToolBarLayout,
          topicDetailLoadingView, topicTabLayout, tvEditMangaSquare, tvMangaTitle, tvRecommendInfo,
          userInfoManga);
    }
    // getResourceName turns the numeric id into its package:type/entry form for the message. It
    // throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // This signals a layout that does not match the binding, not a null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
