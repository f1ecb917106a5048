/*
 * Inflates collection_disincline_item_dialog and binds a LinearLayout container and a TextView,
 * both found by id under the LinearLayout root. bind is the single point that turns an inflated or
 * existing view into a binding, and it refuses to build one when either view is missing. Because
 * bind takes any View, it can also wrap a view inflated elsewhere, as long as its ids match.
 */
package com.iqiyi.dataloader.beans.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.dataloader.beans.collection.R;

public final class CollectionDisinclineItemDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout containerRootHistoryCommon;

  @NonNull
  public final TextView tvNoInterest;

  private CollectionDisinclineItemDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerRootHistoryCommon, @NonNull TextView tvNoInterest) {
    this.rootView = rootView;
    this.containerRootHistoryCommon = containerRootHistoryCommon;
    this.tvNoInterest = tvNoInterest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionDisinclineItemDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so nothing is added to any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectionDisinclineItemDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater for layout params only; adding happens in the next step,
    // only when asked, and then requires a non-null parent.
    View root = inflater.inflate(R.layout.collection_disincline_item_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionDisinclineItemDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    String missingId;
    // missingId is set before each lookup, so the exception message below names the first view for
    // which findViewById returned null.
    missingId: {
      missingId = "containerRootHistoryCommon";
      LinearLayout containerRootHistoryCommon = rootView.findViewById(R.id.container_root_history_common);
      if (containerRootHistoryCommon == null) {
        break missingId;
      }

      missingId = "tvNoInterest";
      TextView tvNoInterest = rootView.findViewById(R.id.tv_no_interest);
      if (tvNoInterest == null) {
        break missingId;
      }

      // Only reached when both lookups succeed; the root cast throws ClassCastException if the
      // layout's top element is not a LinearLayout.
      return new CollectionDisinclineItemDialogBinding((LinearLayout) rootView,
          containerRootHistoryCommon, tvNoInterest);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
