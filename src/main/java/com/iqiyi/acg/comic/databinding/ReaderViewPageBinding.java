/*
 * Binds the reader_view_page layout, a FrameLayout root holding a foot-page container, a SeekBar,
 * a HorizontalSmoothRefreshLayout and a ViewPager2. inflate builds the tree and passes it to bind,
 * which finds each child by ID and builds the binding only when all four exist.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.iqiyi.acg.comic.R;

import me.dkzwm.widget.srl.HorizontalSmoothRefreshLayout;

public final class ReaderViewPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout footPageContainer;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final HorizontalSmoothRefreshLayout contentRefreshLayout;

  @NonNull
  public final ViewPager2 contentPager;

  private ReaderViewPageBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout footPageContainer,
      @NonNull SeekBar seekBar, @NonNull HorizontalSmoothRefreshLayout contentRefreshLayout,
      @NonNull ViewPager2 contentPager) {
    this.rootView = rootView;
    this.footPageContainer = footPageContainer;
    this.seekBar = seekBar;
    this.contentRefreshLayout = contentRefreshLayout;
    this.contentPager = contentPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false so the parent can still supply layout params, then adds the
   * root itself; when attachToParent is true the parent must be non-null, or addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ReaderViewPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.reader_view_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReaderViewPageBinding bind(@NonNull View rootView) {
    // The first view that cannot be found is reported by its binding name.
    String missingId;
    // Each step sets missingId before its lookup, so breaking out of the labeled block carries the
    // failed view's name to the throw; for example, a missing R.id.sk_read_seekbar gives a message
    // ending in skReadSeekbar.
    missingId: {
      missingId = "layoutContainerFootPage";
      FrameLayout footPageContainer = rootView.findViewById(R.id.layout_container_foot_page);
      if (footPageContainer == null) {
        break missingId;
      }

      missingId = "skReadSeekbar";
      SeekBar seekBar = rootView.findViewById(R.id.sk_read_seekbar);
      if (seekBar == null) {
        break missingId;
      }

      missingId = "srhContentPage";
      HorizontalSmoothRefreshLayout contentRefreshLayout = rootView.findViewById(R.id.srh_content_page);
      if (contentRefreshLayout == null) {
        break missingId;
      }

      missingId = "vpContentPage";
      ViewPager2 contentPager = rootView.findViewById(R.id.vp_content_page);
      if (contentPager == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a tree whose root is another view type throws
      // ClassCastException here.
      return new ReaderViewPageBinding((FrameLayout) rootView, footPageContainer, seekBar,
          contentRefreshLayout, contentPager);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
