/*
 * Binds an inflated reader-task layout to a typed object holding its FrameLayout root, a reward
 * background image, and notify and progress text views. The class has no inflate method, so
 * callers inflate elsewhere and pass the root to bind. bind finds each view by id in that order.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.comic.R;

public final class ComicReaderFragmentTaskBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView rewardBgReaderTask;

  @NonNull
  public final TextView tvNotifyReaderTask;

  @NonNull
  public final TextView tvProgressReaderTask;

  private ComicReaderFragmentTaskBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView rewardBgReaderTask, @NonNull TextView tvNotifyReaderTask,
      @NonNull TextView tvProgressReaderTask) {
    this.rootView = rootView;
    this.rewardBgReaderTask = rewardBgReaderTask;
    this.tvNotifyReaderTask = tvNotifyReaderTask;
    this.tvProgressReaderTask = tvProgressReaderTask;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComicReaderFragmentTaskBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first required view that is not found.
    String missingId;
    // missingId is updated before every search, so when a lookup returns null the break carries
    // that view's name to the throw. For example, a missing tv_progress_reader_task yields
    // "Missing required view with ID: tvProgressReaderTask".
    missingId: {
      id = R.id.reward_bg_reader_task;
      missingId = "rewardBgReaderTask";
      ImageView rewardBgReaderTask = rootView.findViewById(id);
      if (rewardBgReaderTask == null) {
        break missingId;
      }

      id = R.id.tv_notify_reader_task;
      missingId = "tvNotifyReaderTask";
      TextView tvNotifyReaderTask = rootView.findViewById(id);
      if (tvNotifyReaderTask == null) {
        break missingId;
      }

      id = R.id.tv_progress_reader_task;
      missingId = "tvProgressReaderTask";
      TextView tvProgressReaderTask = rootView.findViewById(id);
      if (tvProgressReaderTask == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout; otherwise the cast throws ClassCastException after
      // all three lookups have succeeded.
      return new ComicReaderFragmentTaskBinding((FrameLayout) rootView, rewardBgReaderTask,
          tvNotifyReaderTask, tvProgressReaderTask);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
