/*
 * Caches the six required child views of the common_widget_item_progress layout under a
 * LinearLayout root: two SimpleDraweeView images, a nested LinearLayout and three TextViews.
 * inflate inflates without attaching, optionally adds the result to parent, and delegates to bind.
 * bind finds each view by ID and either constructs the binding or throws for the first missing
 * one. The constructor is private, so bind is the only route to an instance.
 */
package com.iqiyi.commonwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.commonwidget.R;

public final class CommonWidgetItemProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView ivEnergyProgress;

  @NonNull
  public final SimpleDraweeView ivVitalityProgress;

  /**
   * A nested LinearLayout distinct from rootView; it shares the type but is located by its own ID,
   * layout_bg_progress.
   */
  @NonNull
  public final LinearLayout layoutBgProgress;

  @NonNull
  public final TextView tvNumberEnergyProgress;

  @NonNull
  public final TextView tvNumberVitalityProgress;

  @NonNull
  public final TextView tvTimeProgress;

  private CommonWidgetItemProgressBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView ivEnergyProgress, @NonNull SimpleDraweeView ivVitalityProgress,
      @NonNull LinearLayout layoutBgProgress, @NonNull TextView tvNumberEnergyProgress,
      @NonNull TextView tvNumberVitalityProgress, @NonNull TextView tvTimeProgress) {
    this.rootView = rootView;
    this.ivEnergyProgress = ivEnergyProgress;
    this.ivVitalityProgress = ivVitalityProgress;
    this.layoutBgProgress = layoutBgProgress;
    this.tvNumberEnergyProgress = tvNumberEnergyProgress;
    this.tvNumberVitalityProgress = tvNumberVitalityProgress;
    this.tvTimeProgress = tvTimeProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonWidgetItemProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent with false gives layout parameters from parent while leaving attachment to
    // the explicit addView below.
    View root = inflater.inflate(R.layout.common_widget_item_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonWidgetItemProgressBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing
    String missingId;
    // The label lets any failed lookup jump past the constructor call, with missingId already
    // naming it; for example, a tree lacking tv_number_vitality_progress finds ivEnergyProgress
    // through tvNumberEnergyProgress, then throws with a message ending in
    // tvNumberVitalityProgress.
    missingId: {
      missingId = "ivEnergyProgress";
      SimpleDraweeView ivEnergyProgress = (SimpleDraweeView) rootView.findViewById(R.id.iv_energy_progress);
      if (ivEnergyProgress == null) {
        break missingId;
      }

      missingId = "ivVitalityProgress";
      SimpleDraweeView ivVitalityProgress = (SimpleDraweeView) rootView.findViewById(R.id.iv_vitality_progress);
      if (ivVitalityProgress == null) {
        break missingId;
      }

      missingId = "layoutBgProgress";
      LinearLayout layoutBgProgress = (LinearLayout) rootView.findViewById(R.id.layout_bg_progress);
      if (layoutBgProgress == null) {
        break missingId;
      }

      missingId = "tvNumberEnergyProgress";
      TextView tvNumberEnergyProgress = (TextView) rootView.findViewById(R.id.tv_number_energy_progress);
      if (tvNumberEnergyProgress == null) {
        break missingId;
      }

      missingId = "tvNumberVitalityProgress";
      TextView tvNumberVitalityProgress = (TextView) rootView.findViewById(R.id.tv_number_vitality_progress);
      if (tvNumberVitalityProgress == null) {
        break missingId;
      }

      missingId = "tvTimeProgress";
      TextView tvTimeProgress = (TextView) rootView.findViewById(R.id.tv_time_progress);
      if (tvTimeProgress == null) {
        break missingId;
      }

      // Only reached after all six lookups returned non-null views.
      return new CommonWidgetItemProgressBinding((LinearLayout) rootView, ivEnergyProgress,
          ivVitalityProgress, layoutBgProgress, tvNumberEnergyProgress, tvNumberVitalityProgress,
          tvTimeProgress);
    }
    // The message is the prefix joined to missingId via concat, for example "Missing required view
    // with ID: tvTimeProgress".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
