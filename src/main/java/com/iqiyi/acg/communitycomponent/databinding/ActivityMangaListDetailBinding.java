/*
 * Holds a typed reference to each view with an id in the activity_manga_list_detail layout. Two of
 * its regions are included layouts, wrapped in their own nested bindings. inflate builds the tree
 * without attaching it, adds it to the parent only if asked, and passes the root to bind. bind
 * resolves the ids in a fixed order and binds each included layout as soon as its view is found.
 * It either returns an instance with every field filled or throws NullPointerException naming the
 * first id not found. The root must be a FrameLayout, because it fills both rootView and
 * container.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterSwipeRefreshLayout;
import com.iqiyi.acg.communitycomponent.widget.MangaFilterView;
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.commonwidget.tag.IconTextButtonView;

/**
 * Implements ViewBinding so generic code can obtain the root through getRoot.
 */
public final class ActivityMangaListDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is a nested binding rather than a View, so the action bar's own children are reached
   * through it.
   */
  @NonNull
  public final TitleMangaActionbarBinding actionBar;

  @NonNull
  public final View actionBarContainerBg;

  @NonNull
  public final AcgTagView bgBottom;

  @NonNull
  public final FragmentContainerView commentContainerView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ViewPager fragmentPager;

  @NonNull
  public final IconTextButtonView itbMangaEdit;

  @NonNull
  public final MangaFilterView mangaFilter;

  /**
   * This is also a nested binding, built from the included header view during bind.
   */
  @NonNull
  public final MangaSquareHeadLayoutBinding mangaHeader;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final PersonalCenterSwipeRefreshLayout srlMangaList;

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

  /**
   * Only bind calls this private constructor, once every lookup and nested bind has succeeded.
   */
  private ActivityMangaListDetailBinding(@NonNull FrameLayout rootView,
      @NonNull TitleMangaActionbarBinding actionBar, @NonNull View actionBarContainerBg,
      @NonNull AcgTagView bgBottom, @NonNull FragmentContainerView commentContainerView,
      @NonNull FrameLayout container, @NonNull ViewPager fragmentPager,
      @NonNull IconTextButtonView itbMangaEdit, @NonNull MangaFilterView mangaFilter,
      @NonNull MangaSquareHeadLayoutBinding mangaHeader, @NonNull RelativeLayout rlTitle,
      @NonNull PersonalCenterSwipeRefreshLayout srlMangaList,
      @NonNull AppBarLayout topicDetailAppBarLayout, @NonNull SimpleDraweeWrapView topicDetailBgView,
      @NonNull CollapsingToolbarLayout topicDetailCollapsingToolBarLayout,
      @NonNull LoadingView topicDetailLoadingView, @NonNull GreenEpisodeTabLayout topicTabLayout) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionBarContainerBg = actionBarContainerBg;
    this.bgBottom = bgBottom;
    this.commentContainerView = commentContainerView;
    this.container = container;
    this.fragmentPager = fragmentPager;
    this.itbMangaEdit = itbMangaEdit;
    this.mangaFilter = mangaFilter;
    this.mangaHeader = mangaHeader;
    this.rlTitle = rlTitle;
    this.srlMangaList = srlMangaList;
    this.topicDetailAppBarLayout = topicDetailAppBarLayout;
    this.topicDetailBgView = topicDetailBgView;
    this.topicDetailCollapsingToolBarLayout = topicDetailCollapsingToolBarLayout;
    this.topicDetailLoadingView = topicDetailLoadingView;
    this.topicTabLayout = topicTabLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMangaListDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMangaListDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This inflates unattached even when attachToParent is true, so the returned root is the
    // inflated view and not the parent. addView then attaches it, which requires a non-null parent
    // in that case.
    View root = inflater.inflate(R.layout.activity_manga_list_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMangaListDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // A failed lookup breaks out with id still set to the id that was not found. Only that path
    // reaches the report after the block.
    missingId: {
      id = R.id.action_bar;
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }
      // The included layout is bound immediately. Any exception from the nested bind leaves this
      // method directly, before the lookups below run and without passing through the missing-id
      // report here.
      TitleMangaActionbarBinding binding_actionBar = TitleMangaActionbarBinding.bind(actionBar);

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

      id = R.id.comment_container_view;
      // FragmentContainerView is found like any other view here; this lookup does not add a
      // fragment to it.
      FragmentContainerView commentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (commentContainerView == null) {
        break missingId;
      }

      // The root itself serves as container, so id is not changed; the next assignment replaces
      // the stale comment_container_view value before any break.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.fragmentPager;
      ViewPager fragmentPager = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPager == null) {
        break missingId;
      }

      id = R.id.itb_manga_edit;
      IconTextButtonView itbMangaEdit = ViewBindings.findChildViewById(rootView, id);
      if (itbMangaEdit == null) {
        break missingId;
      }

      id = R.id.manga_filter;
      MangaFilterView mangaFilter = ViewBindings.findChildViewById(rootView, id);
      if (mangaFilter == null) {
        break missingId;
      }

      id = R.id.manga_header;
      View mangaHeader = ViewBindings.findChildViewById(rootView, id);
      if (mangaHeader == null) {
        break missingId;
      }
      // The nested bind runs on the header view as soon as it is found, with the same early-exit
      // effect as the action bar's bind.
      MangaSquareHeadLayoutBinding binding_mangaHeader = MangaSquareHeadLayoutBinding.bind(mangaHeader);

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

      // The nested bindings, not the raw included views, are stored, matching the field types.
      return new ActivityMangaListDetailBinding((FrameLayout) rootView, binding_actionBar,
          actionBarContainerBg, bgBottom, commentContainerView, container, fragmentPager,
          itbMangaEdit, mangaFilter, binding_mangaHeader, rlTitle, srlMangaList,
          topicDetailAppBarLayout, topicDetailBgView, topicDetailCollapsingToolBarLayout,
          topicDetailLoadingView, topicTabLayout);
    }
    // The resource name gives a readable package:type/entry label. An unknown id makes
    // getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
