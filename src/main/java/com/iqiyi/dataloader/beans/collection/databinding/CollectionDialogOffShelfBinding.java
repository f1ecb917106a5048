/*
 * Binds the collection_dialog_off_shelf layout to typed fields. inflate creates the view tree and
 * passes it to bind, which finds the cancel TextView and wraps the LinearLayout root. Callers use
 * either inflate overload, or bind on a view that is already inflated.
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

public final class CollectionDialogOffShelfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancelOffShelf;

  private CollectionDialogOffShelfBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCancelOffShelf) {
    this.rootView = rootView;
    this.tvCancelOffShelf = tvCancelOffShelf;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionDialogOffShelfBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout parameters declared on the XML root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectionDialogOffShelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and then adds the root by hand; parent must be non-null when
    // attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.collection_dialog_off_shelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionDialogOffShelfBinding bind(@NonNull View rootView) {
    TextView tvCancelOffShelf = (TextView) rootView.findViewById(R.id.tv_cancel_off_shelf);
    // Fails at once with an exception naming the view when the layout has no tv_cancel_off_shelf.
    if (tvCancelOffShelf == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("tvCancelOffShelf"));
    }
    // The cast throws ClassCastException if the given root is not a LinearLayout.
    return new CollectionDialogOffShelfBinding((LinearLayout) rootView, tvCancelOffShelf);
  }
}
