/*
 * Holds typed references to the views of a task progress dialog layout. bind looks up the icon,
 * background layer, list, close text and two labels by resource ID under a ConstraintLayout root.
 * The constructor is private and is reached only through bind, so every public field of an
 * instance is non-null.
 */
package com.iqiyi.acg.task.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.task.R;

public final class TaskDialogTaskProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final Layer backgroundLayer;

  @NonNull
  public final RecyclerView content;

  @NonNull
  public final TextView closeView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView titleView;

  private TaskDialogTaskProgressBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView icon,
      @NonNull Layer backgroundLayer, @NonNull RecyclerView content, @NonNull TextView closeView,
      @NonNull TextView subtitleView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.icon = icon;
    this.backgroundLayer = backgroundLayer;
    this.content = content;
    this.closeView = closeView;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Looks the six children up in a fixed order and stops at the first one that is absent. Because
   * rootView is cast, it must itself be a ConstraintLayout, or a ClassCastException is thrown.
   */
  @NonNull
  public static TaskDialogTaskProgressBinding bind(@NonNull View rootView) {
    String missingId;
    // Each failed lookup records the child's name and breaks out of this labeled block, which
    // skips the return, so control reaches the throw below only with missingId set.
    missingId: {
      ImageView icon = rootView.findViewById(R.id.iv_icon_task_progress);
      if (icon == null) {
        missingId = "ivIconTaskProgress";
        break missingId;
      }

      Layer backgroundLayer = rootView.findViewById(R.id.layer_bg_task_progress);
      if (backgroundLayer == null) {
        missingId = "layerBgTaskProgress";
        break missingId;
      }

      RecyclerView content = rootView.findViewById(R.id.rv_content_task_progress);
      if (content == null) {
        missingId = "rvContentTaskProgress";
        break missingId;
      }

      TextView closeView = rootView.findViewById(R.id.tv_close_task_progress);
      if (closeView == null) {
        missingId = "tvCloseTaskProgress";
        break missingId;
      }

      TextView subtitleView = rootView.findViewById(R.id.tv_subtitle_task_progress);
      if (subtitleView == null) {
        missingId = "tvSubtitleTaskProgress";
        break missingId;
      }

      TextView titleView = rootView.findViewById(R.id.tv_title_task_progress);
      if (titleView == null) {
        missingId = "tvTitleTaskProgress";
        break missingId;
      }

      return new TaskDialogTaskProgressBinding((ConstraintLayout) rootView, icon, backgroundLayer,
          content, closeView, subtitleView, titleView);
    }
    // For example, if only the subtitle view is absent, the message ends in tvSubtitleTaskProgress
    // and no binding is built.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
