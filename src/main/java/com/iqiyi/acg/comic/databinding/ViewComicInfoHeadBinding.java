/*
 * Gathers typed references to the child views of the view_comic_info_head layout so callers can
 * reach them without repeated lookups. inflate builds the layout under an optional parent and
 * passes its root to bind. bind looks up twenty-six child views by id in a fixed order. If every
 * lookup succeeds, bind hands them to the private constructor; otherwise it throws on the first
 * one it does not find. The resulting instance holds only final references, and its root is the
 * same ConstraintLayout that bind received.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.ConcertOneRegularTextView;
import com.iqiyi.acg.basewidget.FlowLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.widget.ComicDetailBriefView;
import com.iqiyi.commonwidget.brief.BriefIntroductionView2;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.commonwidget.fresco.SimpleDraweeWrapView;
import com.iqiyi.commonwidget.tag.AcgTagView;

public final class ViewComicInfoHeadBinding implements ViewBinding {
  /**
   * Root of the layout. It is kept private and reached only through getRoot, which the ViewBinding
   * interface requires.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final FlowLayout authorFlowLayout;

  @NonNull
  public final LinearLayout authorLayout;

  @NonNull
  public final SimpleDraweeWrapView bg;

  @NonNull
  public final View bgGradient;

  @NonNull
  public final ComicDetailBriefView bottomLayout;

  /**
   * There are four tag views with fixed ids _1 to _4, and no list. Supporting a fifth tag means
   * adding a field, a constructor parameter and a lookup in bind.
   */
  @NonNull
  public final AcgTagView classify1;

  @NonNull
  public final AcgTagView classify2;

  @NonNull
  public final AcgTagView classify3;

  @NonNull
  public final AcgTagView classify4;

  @NonNull
  public final LinearLayout classifyLayout;

  @NonNull
  public final BriefIntroductionView2 content;

  @NonNull
  public final CommonItemCoverView cover;

  @NonNull
  public final CardView coverLayout;

  @NonNull
  public final LoadingView loading;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final TextView rightName;

  @NonNull
  public final LinearLayout tagLayout;

  @NonNull
  public final View stateDivider1;

  @NonNull
  public final View stateDivider2;

  @NonNull
  public final ConcertOneRegularTextView stateLeft;

  @NonNull
  public final TextView stateLeftSub;

  @NonNull
  public final ConcertOneRegularTextView stateMiddle;

  @NonNull
  public final TextView stateMiddleSub;

  /**
   * A ConstraintLayout Group lets code show or hide all the views it references at once by setting
   * the Group's own visibility.
   */
  @NonNull
  public final Group stateReadGroup;

  @NonNull
  public final ConcertOneRegularTextView stateRight;

  @NonNull
  public final TextView stateRightSub;

  /**
   * Private, so instances come only from bind, which has already checked that each argument was
   * found. The parameters are positional, so their order must match the call at the end of bind.
   */
  private ViewComicInfoHeadBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull FlowLayout authorFlowLayout, @NonNull LinearLayout authorLayout,
      @NonNull SimpleDraweeWrapView bg, @NonNull View bgGradient,
      @NonNull ComicDetailBriefView bottomLayout, @NonNull AcgTagView classify1,
      @NonNull AcgTagView classify2, @NonNull AcgTagView classify3,
      @NonNull AcgTagView classify4, @NonNull LinearLayout classifyLayout,
      @NonNull BriefIntroductionView2 content, @NonNull CommonItemCoverView cover,
      @NonNull CardView coverLayout, @NonNull LoadingView loading,
      @NonNull LinearLayout rightLayout, @NonNull TextView rightName,
      @NonNull LinearLayout tagLayout, @NonNull View stateDivider1, @NonNull View stateDivider2,
      @NonNull ConcertOneRegularTextView stateLeft, @NonNull TextView stateLeftSub,
      @NonNull ConcertOneRegularTextView stateMiddle, @NonNull TextView stateMiddleSub,
      @NonNull Group stateReadGroup, @NonNull ConcertOneRegularTextView stateRight,
      @NonNull TextView stateRightSub) {
    this.rootLayout = rootLayout;
    this.authorFlowLayout = authorFlowLayout;
    this.authorLayout = authorLayout;
    this.bg = bg;
    this.bgGradient = bgGradient;
    this.bottomLayout = bottomLayout;
    this.classify1 = classify1;
    this.classify2 = classify2;
    this.classify3 = classify3;
    this.classify4 = classify4;
    this.classifyLayout = classifyLayout;
    this.content = content;
    this.cover = cover;
    this.coverLayout = coverLayout;
    this.loading = loading;
    this.rightLayout = rightLayout;
    this.rightName = rightName;
    this.tagLayout = tagLayout;
    this.stateDivider1 = stateDivider1;
    this.stateDivider2 = stateDivider2;
    this.stateLeft = stateLeft;
    this.stateLeftSub = stateLeftSub;
    this.stateMiddle = stateMiddle;
    this.stateMiddleSub = stateMiddleSub;
    this.stateReadGroup = stateReadGroup;
    this.stateRight = stateRight;
    this.stateRightSub = stateRightSub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ViewComicInfoHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses parent to build the root's layout params from
    // its layout_ attributes, but does not add the view yet. For example, a FrameLayout parent
    // yields FrameLayout.LayoutParams.
    View root = inflater.inflate(R.layout.view_comic_info_head, parent, false);
    // Adding the view here, not inside inflate, means the root comes back the same way in both
    // cases. With attachToParent false the view stays detached and the caller decides where it
    // goes.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs in both cases, so a layout that lacks any expected id fails here with the
    // exception from bind.
    return bind(root);
  }

  /**
   * findViewById searches rootView and all of its descendants, so a lookup succeeds wherever the
   * id sits in the tree. The cast at the end, though, needs rootView itself to be the layout's
   * ConstraintLayout.
   */
  @NonNull
  public static ViewComicInfoHeadBinding bind(@NonNull View rootView) {
    // Breaks out on the first missing view, with its name in missingId.
    String missingId;
    // The assignment to missingId must stay before each lookup. If it came after, a failing lookup
    // would report the name of the previous view. A successful run returns from inside the block
    // and never reaches the throw.
    missingId: {
      // The reported names are camel-cased forms of the resource ids, for example
      // comic_info_head_author_flowlayout becomes comicInfoHeadAuthorFlowlayout. They appear only
      // in the error message and need not match any field name.
      missingId = "comicInfoHeadAuthorFlowlayout";
      // findViewById is generic, so the declared type drives a cast on assignment. A view with
      // this id but a different class fails with ClassCastException, not with a null.
      FlowLayout authorFlowLayout = rootView.findViewById(R.id.comic_info_head_author_flowlayout);
      if (authorFlowLayout == null) {
        break missingId;
      }

      missingId = "comicInfoHeadAuthorLayout";
      LinearLayout authorLayout = rootView.findViewById(R.id.comic_info_head_author_layout);
      if (authorLayout == null) {
        break missingId;
      }

      missingId = "comicInfoHeadBg";
      SimpleDraweeWrapView bg = rootView.findViewById(R.id.comic_info_head_bg);
      if (bg == null) {
        break missingId;
      }

      missingId = "comicInfoHeadBgGradient";
      View bgGradient = rootView.findViewById(R.id.comic_info_head_bg_gradient);
      if (bgGradient == null) {
        break missingId;
      }

      missingId = "comicInfoHeadBottomLayout";
      ComicDetailBriefView bottomLayout = rootView.findViewById(R.id.comic_info_head_bottom_layout);
      if (bottomLayout == null) {
        break missingId;
      }

      missingId = "comicInfoHeadClassify1";
      AcgTagView classify1 = rootView.findViewById(R.id.comic_info_head_classify_1);
      if (classify1 == null) {
        break missingId;
      }

      missingId = "comicInfoHeadClassify2";
      AcgTagView classify2 = rootView.findViewById(R.id.comic_info_head_classify_2);
      if (classify2 == null) {
        break missingId;
      }

      missingId = "comicInfoHeadClassify3";
      AcgTagView classify3 = rootView.findViewById(R.id.comic_info_head_classify_3);
      if (classify3 == null) {
        break missingId;
      }

      missingId = "comicInfoHeadClassify4";
      AcgTagView classify4 = rootView.findViewById(R.id.comic_info_head_classify_4);
      if (classify4 == null) {
        break missingId;
      }

      missingId = "comicInfoHeadClassifyLayout";
      LinearLayout classifyLayout = rootView.findViewById(R.id.comic_info_head_classify_layout);
      if (classifyLayout == null) {
        break missingId;
      }

      missingId = "comicInfoHeadContent";
      BriefIntroductionView2 content = rootView.findViewById(R.id.comic_info_head_content);
      if (content == null) {
        break missingId;
      }

      missingId = "comicInfoHeadCover";
      CommonItemCoverView cover = rootView.findViewById(R.id.comic_info_head_cover);
      if (cover == null) {
        break missingId;
      }

      missingId = "comicInfoHeadCoverLayout";
      CardView coverLayout = rootView.findViewById(R.id.comic_info_head_cover_layout);
      if (coverLayout == null) {
        break missingId;
      }

      missingId = "comicInfoHeadLoading";
      LoadingView loading = rootView.findViewById(R.id.comic_info_head_loading);
      if (loading == null) {
        break missingId;
      }

      missingId = "comicInfoHeadRightLayout";
      LinearLayout rightLayout = rootView.findViewById(R.id.comic_info_head_right_layout);
      if (rightLayout == null) {
        break missingId;
      }

      missingId = "comicInfoHeadRightName";
      TextView rightName = rootView.findViewById(R.id.comic_info_head_right_name);
      if (rightName == null) {
        break missingId;
      }

      missingId = "comicInfoHeadTagLayout";
      LinearLayout tagLayout = rootView.findViewById(R.id.comic_info_head_tag_layout);
      if (tagLayout == null) {
        break missingId;
      }

      missingId = "comicInfoStateDivider1";
      View stateDivider1 = rootView.findViewById(R.id.comic_info_state_divider1);
      if (stateDivider1 == null) {
        break missingId;
      }

      missingId = "comicInfoStateDivider2";
      View stateDivider2 = rootView.findViewById(R.id.comic_info_state_divider2);
      if (stateDivider2 == null) {
        break missingId;
      }

      missingId = "comicInfoStateLeft";
      ConcertOneRegularTextView stateLeft = rootView.findViewById(R.id.comic_info_state_left);
      if (stateLeft == null) {
        break missingId;
      }

      missingId = "comicInfoStateLeftSub";
      TextView stateLeftSub = rootView.findViewById(R.id.comic_info_state_left_sub);
      if (stateLeftSub == null) {
        break missingId;
      }

      missingId = "comicInfoStateMiddle";
      ConcertOneRegularTextView stateMiddle = rootView.findViewById(R.id.comic_info_state_middle);
      if (stateMiddle == null) {
        break missingId;
      }

      missingId = "comicInfoStateMiddleSub";
      TextView stateMiddleSub = rootView.findViewById(R.id.comic_info_state_middle_sub);
      if (stateMiddleSub == null) {
        break missingId;
      }

      missingId = "comicInfoStateReadGroup";
      // A Group is itself a View inside the ConstraintLayout, so it is found by id like any other
      // child, even though it draws nothing.
      Group stateReadGroup = rootView.findViewById(R.id.comic_info_state_read_group);
      if (stateReadGroup == null) {
        break missingId;
      }

      missingId = "comicInfoStateRight";
      ConcertOneRegularTextView stateRight = rootView.findViewById(R.id.comic_info_state_right);
      if (stateRight == null) {
        break missingId;
      }

      missingId = "comicInfoStateRightSub";
      TextView stateRightSub = rootView.findViewById(R.id.comic_info_state_right_sub);
      if (stateRightSub == null) {
        break missingId;
      }

      // The cast assumes that the view passed in is the top-level ConstraintLayout. If rootView is
      // any other view, such as an ancestor of the root, this throws ClassCastException even
      // though every id was found.
      return new ViewComicInfoHeadBinding((ConstraintLayout) rootView, authorFlowLayout,
          authorLayout, bg, bgGradient, bottomLayout, classify1, classify2, classify3, classify4,
          classifyLayout, content, cover, coverLayout, loading, rightLayout, rightName, tagLayout,
          stateDivider1, stateDivider2, stateLeft, stateLeftSub, stateMiddle, stateMiddleSub,
          stateReadGroup, stateRight, stateRightSub);
    }
    // Reached only through a break. For example, if comic_info_head_loading is absent, the message
    // ends with comicInfoHeadLoading. No instance is created, so callers never get a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
