/*
 * Binds the decorate list layout to typed view references. inflate creates the tree from its
 * layout resource and passes the root to bind, which finds nine views by ID in a fixed order.
 * Lookup stops at the first missing view with a NullPointerException naming it; otherwise the
 * root, cast to FrameLayout, and all nine views go to the private constructor. Fields are final
 * and set once, so a binding keeps pointing at the views it found even if the tree is changed
 * later.
 */
package com.iqiyi.acg.usercenter.databinding;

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

import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;
import com.iqiyi.acg.usercenter.R;

public final class ActivityDecorateListLayoutBinding implements ViewBinding {
  /**
   * Must be a FrameLayout, as bind casts the root to this type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final TextView bottomButton;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final GreenEpisodeTabLayout tabLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final LinearLayout titleParentLayout;

  @NonNull
  public final MultiTouchViewPager viewPager;

  @NonNull
  public final StatusBarSpace statusBarSpace;

  /**
   * Private so that every instance comes from bind with all views checked.
   */
  private ActivityDecorateListLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backImage, @NonNull TextView bottomButton, @NonNull LoadingView loadingView,
      @NonNull GreenEpisodeTabLayout tabLayout, @NonNull TextView titleView,
      @NonNull RelativeLayout titleLayout, @NonNull LinearLayout titleParentLayout,
      @NonNull MultiTouchViewPager viewPager, @NonNull StatusBarSpace statusBarSpace) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.bottomButton = bottomButton;
    this.loadingView = loadingView;
    this.tabLayout = tabLayout;
    this.titleView = titleView;
    this.titleLayout = titleLayout;
    this.titleParentLayout = titleParentLayout;
    this.viewPager = viewPager;
    this.statusBarSpace = statusBarSpace;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDecorateListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDecorateListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding by hand below places the root in the parent, as letting the
    // inflater attach would, while bind still gets the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.activity_decorate_list_layout, parent, false);
    // Requires a non-null parent when true, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDecorateListLayoutBinding bind(@NonNull View rootView) {
    // Each step records the name of the view it looks up, so a missing one can be reported.
    String missingId;
    // Any null lookup breaks to the throw after the block; the return inside is reached only when
    // all nine lookups succeed.
    missingId: {
      missingId = "decorateListBack";
      ImageView backImage = rootView.findViewById(R.id.decorate_list_back);
      if (backImage == null) {
        break missingId;
      }

      missingId = "decorateListBottomBtn";
      TextView bottomButton = rootView.findViewById(R.id.decorate_list_bottom_btn);
      if (bottomButton == null) {
        break missingId;
      }

      missingId = "decorateListLoadingLayout";
      // The reported name decorateListLoadingLayout follows the ID, not the field name
      // loadingView.
      LoadingView loadingView = rootView.findViewById(R.id.decorate_list_loading_layout);
      if (loadingView == null) {
        break missingId;
      }

      missingId = "decorateListTab";
      GreenEpisodeTabLayout tabLayout = rootView.findViewById(R.id.decorate_list_tab);
      if (tabLayout == null) {
        break missingId;
      }

      missingId = "decorateListTitle";
      TextView titleView = rootView.findViewById(R.id.decorate_list_title);
      if (titleView == null) {
        break missingId;
      }

      missingId = "decorateListTitleLayout";
      RelativeLayout titleLayout = rootView.findViewById(R.id.decorate_list_title_layout);
      if (titleLayout == null) {
        break missingId;
      }

      missingId = "decorateListTitleLayoutParent";
      // Example: if decorate_list_title_layout_parent is absent, six lookups pass, the seventh
      // breaks with missingId set to decorateListTitleLayoutParent, and the view pager and status
      // bar are not looked up.
      LinearLayout titleParentLayout = rootView.findViewById(R.id.decorate_list_title_layout_parent);
      if (titleParentLayout == null) {
        break missingId;
      }

      missingId = "decorateListViewpager";
      MultiTouchViewPager viewPager = rootView.findViewById(R.id.decorate_list_viewpager);
      if (viewPager == null) {
        break missingId;
      }

      missingId = "statusBar";
      StatusBarSpace statusBarSpace = rootView.findViewById(R.id.status_bar);
      if (statusBarSpace == null) {
        break missingId;
      }

      // A root that is not a FrameLayout raises ClassCastException here even though every child
      // was found.
      return new ActivityDecorateListLayoutBinding((FrameLayout) rootView, backImage, bottomButton,
          loadingView, tabLayout, titleView, titleLayout, titleParentLayout, viewPager,
          statusBarSpace);
    }
    // Only the first missing view is named; when several are absent, later ones show up only once
    // the earlier ones exist in the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
