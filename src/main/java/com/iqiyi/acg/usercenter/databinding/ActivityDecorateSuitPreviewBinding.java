/*
 * Binds the three views of the suit preview layout, a tag view, a title text and a banner, under a
 * RelativeLayout root. inflate builds the tree and hands it to bind. bind finds each view by id in
 * a fixed order and either returns an instance with all fields set or throws, naming the first
 * view it could not find.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.widget.loopbanner.Banner;
import com.iqiyi.acg.usercenter.R;
import com.iqiyi.commonwidget.tag.AcgTagView;

public final class ActivityDecorateSuitPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AcgTagView tagViewPagerInfo;

  @NonNull
  public final TextView suitTitle;

  @NonNull
  public final Banner previewBanner;

  /**
   * Called only by bind once all three lookups have succeeded.
   */
  private ActivityDecorateSuitPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull AcgTagView tagViewPagerInfo, @NonNull TextView suitTitle,
      @NonNull Banner previewBanner) {
    this.rootView = rootView;
    this.tagViewPagerInfo = tagViewPagerInfo;
    this.suitTitle = suitTitle;
    this.previewBanner = previewBanner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDecorateSuitPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDecorateSuitPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then attaches explicitly, so the method always returns the
    // layout root. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_decorate_suit_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDecorateSuitPreviewBinding bind(@NonNull View rootView) {
    // Each lookup first records the view's name so a missing view can be reported by it.
    String missingId;
    // For example, if tag_viewPager_info is found but tv_suit_title is not, missingId holds
    // "tvSuitTitle" at the break, and the vp_suit_preview lookup is never made.
    missingId: {
      missingId = "tagViewPagerInfo";
      AcgTagView tagViewPagerInfo = (AcgTagView) rootView.findViewById(R.id.tag_viewPager_info);
      if (tagViewPagerInfo == null) {
        break missingId;
      }

      missingId = "tvSuitTitle";
      TextView suitTitle = (TextView) rootView.findViewById(R.id.tv_suit_title);
      if (suitTitle == null) {
        break missingId;
      }

      missingId = "vpSuitPreview";
      Banner previewBanner = (Banner) rootView.findViewById(R.id.vp_suit_preview);
      if (previewBanner == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all the lookups, so a root of another
      // type fails with ClassCastException only when every view was found.
      return new ActivityDecorateSuitPreviewBinding((RelativeLayout) rootView, tagViewPagerInfo,
          suitTitle, previewBanner);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
