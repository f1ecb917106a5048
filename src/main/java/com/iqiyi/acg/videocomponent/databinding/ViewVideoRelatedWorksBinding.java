/*
 * Binds the related works layout to typed fields for a LinearLayout container, a RecyclerView and
 * a title TextView. inflate creates the view tree and delegates to bind. bind looks up each child
 * by id and throws a NullPointerException naming the first absent one. On success it wraps the
 * root, which must itself be a LinearLayout, and getRoot returns it.
 */
package com.iqiyi.acg.videocomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.videocomponent.R;

public final class ViewVideoRelatedWorksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout clRoot;

  @NonNull
  public final RecyclerView rvRelatedWorks;

  @NonNull
  public final TextView title;

  private ViewVideoRelatedWorksBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout clRoot, @NonNull RecyclerView rvRelatedWorks,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.rvRelatedWorks = rvRelatedWorks;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVideoRelatedWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout parameters. Attaching
    // is done explicitly below, which keeps the returned root as the inflated view rather than the
    // parent.
    View root = inflater.inflate(R.layout.view_video_related_works, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVideoRelatedWorksBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "clRoot";
      LinearLayout clRoot = rootView.findViewById(R.id.cl_root);
      if (clRoot == null) {
        break missingId;
      }

      missingId = "rvRelatedWorks";
      RecyclerView rvRelatedWorks = rootView.findViewById(R.id.rv_related_works);
      if (rvRelatedWorks == null) {
        break missingId;
      }

      missingId = "title";
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the passed root is not a LinearLayout. The lookups
      // above run in field order, and the first failure stops the rest.
      return new ViewVideoRelatedWorksBinding((LinearLayout) rootView, clRoot, rvRelatedWorks,
          title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
