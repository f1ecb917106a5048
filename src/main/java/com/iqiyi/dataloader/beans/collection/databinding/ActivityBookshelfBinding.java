/*
 * Inflates the activity_bookshelf layout and binds its one image view, ivBackBookshelf, under a
 * FrameLayout root. Either inflate overload ends in bind, which looks the view up by id and throws
 * if it is absent, so a binding object never holds a null view.
 */
package com.iqiyi.dataloader.beans.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.dataloader.beans.collection.R;

public final class ActivityBookshelfBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBackBookshelf;

  private ActivityBookshelfBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivBackBookshelf) {
    this.rootView = rootView;
    this.ivBackBookshelf = ivBackBookshelf;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root's layout_ attributes are not resolved against any container.
   */
  @NonNull
  public static ActivityBookshelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBookshelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view by hand, so the parent only supplies
    // layout params; attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_bookshelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBookshelfBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    String missingId;
    // missingId names the view being looked up; a failed lookup breaks out of this block to the
    // throw below, carrying that name.
    missingId: {
      missingId = "ivBackBookshelf";
      ImageView ivBackBookshelf = rootView.findViewById(R.id.iv_back_bookshelf);
      if (ivBackBookshelf == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new ActivityBookshelfBinding((FrameLayout) rootView, ivBackBookshelf);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
