/*
 * Binds the view_suit_child_scroll_view layout, whose root is a HorizontalScrollView holding a
 * LinearLayout with ID ll_suit_child. inflate builds the layout unattached, adds it to the parent
 * only when asked, and hands the root to bind. bind looks up the single child and throws a
 * NullPointerException naming "llSuitChild" if it is absent.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.usercenter.R;

public final class ViewSuitChildScrollViewBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView root;

  @NonNull
  public final LinearLayout llSuitChild;

  private ViewSuitChildScrollViewBinding(@NonNull HorizontalScrollView rootView,
      @NonNull LinearLayout llSuitChild) {
    this.root = rootView;
    this.llSuitChild = llSuitChild;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ViewSuitChildScrollViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the parent's layout params apply, and the add happens explicitly;
    // a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.view_suit_child_scroll_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSuitChildScrollViewBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "llSuitChild";
      LinearLayout llSuitChild = rootView.findViewById(R.id.ll_suit_child);
      if (llSuitChild == null) {
        break missingId;
      }

      // The root passed in must be a HorizontalScrollView, or this cast throws ClassCastException.
      return new ViewSuitChildScrollViewBinding((HorizontalScrollView) rootView, llSuitChild);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
