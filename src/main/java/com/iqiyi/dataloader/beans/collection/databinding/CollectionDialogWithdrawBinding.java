/*
 * Inflates the collection_dialog_withdraw layout and binds its two text views, tvCancelWithdraw
 * and tvContentWithdraw, under a LinearLayout root. The inflate overloads funnel into bind, which
 * checks tvCancelWithdraw before tvContentWithdraw and throws NullPointerException naming the
 * first one it cannot find.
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

public final class CollectionDialogWithdrawBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancelWithdraw;

  @NonNull
  public final TextView tvContentWithdraw;

  private CollectionDialogWithdrawBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCancelWithdraw, @NonNull TextView tvContentWithdraw) {
    this.rootView = rootView;
    this.tvCancelWithdraw = tvCancelWithdraw;
    this.tvContentWithdraw = tvContentWithdraw;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionDialogWithdrawBinding inflate(@NonNull LayoutInflater inflater) {
    // One-argument form: no parent and no attaching, so the caller must place getRoot() in a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectionDialogWithdrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the root afterwards keeps attachment under this method's
    // control; a given parent still supplies layout params.
    View root = inflater.inflate(R.layout.collection_dialog_withdraw, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionDialogWithdrawBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    String missingId;
    // A labeled block with break stands in for nested ifs: any failed findViewById skips straight
    // to the throw, carrying the current missingId.
    missingId: {
      missingId = "tvCancelWithdraw";
      TextView tvCancelWithdraw = rootView.findViewById(R.id.tv_cancel_withdraw);
      if (tvCancelWithdraw == null) {
        break missingId;
      }

      missingId = "tvContentWithdraw";
      TextView tvContentWithdraw = rootView.findViewById(R.id.tv_content_withdraw);
      if (tvContentWithdraw == null) {
        break missingId;
      }

      // Both views were found; the root cast assumes the layout file's top element is a
      // LinearLayout.
      return new CollectionDialogWithdrawBinding((LinearLayout) rootView, tvCancelWithdraw,
          tvContentWithdraw);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
