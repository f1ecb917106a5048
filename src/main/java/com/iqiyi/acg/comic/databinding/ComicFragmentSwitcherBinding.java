/*
 * Binds an already inflated layout to a typed object with its ConstraintLayout root and seven
 * child views: a watermark image and title, a latest-history container with content, jump and
 * close views, and a reader switcher frame. The class offers only bind, so the caller inflates the
 * tree elsewhere and passes its root. bind searches the views in a fixed order and stops at the
 * first absent one.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.comic.R;

public final class ComicFragmentSwitcherBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivWaterMark;

  /**
   * Declared as plain View rather than a subclass, so any view class carrying this id passes the
   * lookup, and callers get only View methods on it.
   */
  @NonNull
  public final View latestHistoryClose;

  @NonNull
  public final FrameLayout latestHistoryContainer;

  @NonNull
  public final TextView latestHistoryContent;

  @NonNull
  public final TextView latestHistoryJump;

  @NonNull
  public final FrameLayout layoutContentReaderSwitcher;

  @NonNull
  public final TextView tvEpisodeTitleWaterMark;

  private ComicFragmentSwitcherBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivWaterMark, @NonNull View latestHistoryClose,
      @NonNull FrameLayout latestHistoryContainer, @NonNull TextView latestHistoryContent,
      @NonNull TextView latestHistoryJump, @NonNull FrameLayout layoutContentReaderSwitcher,
      @NonNull TextView tvEpisodeTitleWaterMark) {
    this.rootView = rootView;
    this.ivWaterMark = ivWaterMark;
    this.latestHistoryClose = latestHistoryClose;
    this.latestHistoryContainer = latestHistoryContainer;
    this.latestHistoryContent = latestHistoryContent;
    this.latestHistoryJump = latestHistoryJump;
    this.layoutContentReaderSwitcher = layoutContentReaderSwitcher;
    this.tvEpisodeTitleWaterMark = tvEpisodeTitleWaterMark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComicFragmentSwitcherBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first required view that is not found.
    String missingId;
    // The labeled block lets any failed lookup jump to the single throw below. Because missingId
    // is set before each search, it names the view that was not found. For example, if
    // iv_water_mark and latest_history_jump are both absent, the first search fails, the message
    // ends in ivWaterMark, and the later searches never run.
    missingId: {
      id = R.id.iv_water_mark;
      missingId = "ivWaterMark";
      ImageView ivWaterMark = rootView.findViewById(id);
      if (ivWaterMark == null) {
        break missingId;
      }

      id = R.id.latest_history_close;
      missingId = "latestHistoryClose";
      View latestHistoryClose = rootView.findViewById(id);
      if (latestHistoryClose == null) {
        break missingId;
      }

      id = R.id.latest_history_container;
      missingId = "latestHistoryContainer";
      FrameLayout latestHistoryContainer = rootView.findViewById(id);
      if (latestHistoryContainer == null) {
        break missingId;
      }

      id = R.id.latest_history_content;
      missingId = "latestHistoryContent";
      TextView latestHistoryContent = rootView.findViewById(id);
      if (latestHistoryContent == null) {
        break missingId;
      }

      id = R.id.latest_history_jump;
      missingId = "latestHistoryJump";
      TextView latestHistoryJump = rootView.findViewById(id);
      if (latestHistoryJump == null) {
        break missingId;
      }

      id = R.id.layout_content_reader_switcher;
      missingId = "layoutContentReaderSwitcher";
      FrameLayout layoutContentReaderSwitcher = rootView.findViewById(id);
      if (layoutContentReaderSwitcher == null) {
        break missingId;
      }

      id = R.id.tv_episode_title_water_mark;
      missingId = "tvEpisodeTitleWaterMark";
      TextView tvEpisodeTitleWaterMark = rootView.findViewById(id);
      if (tvEpisodeTitleWaterMark == null) {
        break missingId;
      }

      // All seven views were found. The root itself must be a ConstraintLayout, or the cast throws
      // ClassCastException instead of the NullPointerException below.
      return new ComicFragmentSwitcherBinding((ConstraintLayout) rootView, ivWaterMark,
          latestHistoryClose, latestHistoryContainer, latestHistoryContent, latestHistoryJump,
          layoutContentReaderSwitcher, tvEpisodeTitleWaterMark);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
