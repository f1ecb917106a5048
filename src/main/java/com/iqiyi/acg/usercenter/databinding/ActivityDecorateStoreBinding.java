/*
 * Binds the decorate store layout to four typed child views under a LinearLayout root. inflate
 * builds the tree, and bind finds the back image, title layout, tab layout and view pager by ID in
 * that order. The first missing view ends bind with a NullPointerException naming it; otherwise
 * all four go to the private constructor with the root.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.usercenter.R;

public final class ActivityDecorateStoreBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so the layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backImage;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final GreenEpisodeTabLayout tabLayout;

  @NonNull
  public final MultiTouchViewPager viewPager;

  private ActivityDecorateStoreBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backImage, @NonNull RelativeLayout titleLayout,
      @NonNull GreenEpisodeTabLayout tabLayout, @NonNull MultiTouchViewPager viewPager) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.titleLayout = titleLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDecorateStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDecorateStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; attaching happens below so that bind receives the
    // inflated root, not the parent.
    View root = inflater.inflate(R.layout.activity_decorate_store, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDecorateStoreBinding bind(@NonNull View rootView) {
    // Each step records the name of the view it looks up, so a missing one can be reported.
    String missingId;
    missingId: {
      missingId = "commonActionBarBack";
      // The reported name commonActionBarBack follows the ID common_actionBar_back, not the field
      // name backImage.
      ImageView backImage = rootView.findViewById(R.id.common_actionBar_back);
      if (backImage == null) {
        break missingId;
      }

      missingId = "rlTitle";
      RelativeLayout titleLayout = rootView.findViewById(R.id.rl_title);
      if (titleLayout == null) {
        break missingId;
      }

      missingId = "tabView";
      GreenEpisodeTabLayout tabLayout = rootView.findViewById(R.id.tab_view);
      if (tabLayout == null) {
        break missingId;
      }

      missingId = "vpDecorator";
      // Example: if vp_decorator is absent, the first three lookups pass and the thrown message
      // ends with vpDecorator.
      MultiTouchViewPager viewPager = rootView.findViewById(R.id.vp_decorator);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityDecorateStoreBinding((LinearLayout) rootView, backImage, titleLayout,
          tabLayout, viewPager);
    }
    // Reached only by a break, so missingId names the first view found to be null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
