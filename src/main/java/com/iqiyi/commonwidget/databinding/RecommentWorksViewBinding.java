/*
 * Binds the recomment_works_view layout, a LinearLayout root holding a title text and a
 * HorizontalScrollView that wraps a LinearLayout of works. inflate builds the tree and passes its
 * root to bind. bind resolves the three children by ID and creates the binding, or throws naming
 * the first missing ID.
 */
package com.iqiyi.commonwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.commonwidget.R;

public final class RecommentWorksViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HorizontalScrollView recommendScroll;

  @NonNull
  public final LinearLayout recommendWorks;

  @NonNull
  public final TextView recommendTitle;

  private RecommentWorksViewBinding(@NonNull LinearLayout rootView,
      @NonNull HorizontalScrollView recommendScroll, @NonNull LinearLayout recommendWorks,
      @NonNull TextView recommendTitle) {
    this.rootView = rootView;
    this.recommendScroll = recommendScroll;
    this.recommendWorks = recommendWorks;
    this.recommendTitle = recommendTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecommentWorksViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns this layout's root for bind. A true attachToParent then adds the
    // root to parent, which needs a non-null parent.
    View root = inflater.inflate(R.layout.recomment_works_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecommentWorksViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order scroll, works, title, and the first null breaks out with id still
    // holding that ID. So a layout lacking ll_recommend_works reports it and never searches for
    // tv_recommend_title.
    missingId: {
      id = R.id.hs_recommend;
      HorizontalScrollView recommendScroll = ViewBindings.findChildViewById(rootView, id);
      if (recommendScroll == null) {
        break missingId;
      }

      id = R.id.ll_recommend_works;
      LinearLayout recommendWorks = ViewBindings.findChildViewById(rootView, id);
      if (recommendWorks == null) {
        break missingId;
      }

      id = R.id.tv_recommend_title;
      TextView recommendTitle = ViewBindings.findChildViewById(rootView, id);
      if (recommendTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new RecommentWorksViewBinding((LinearLayout) rootView, recommendScroll, recommendWorks,
          recommendTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
