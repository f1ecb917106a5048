/*
 * Binds comic_fragment_recommend_reader to a typed object holding its LinearLayout root and one
 * RecyclerView. inflate builds the tree and passes its root to bind. bind finds the RecyclerView
 * by id and, if it is absent, throws a NullPointerException naming it.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.comic.R;

public final class ComicFragmentRecommendReaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvContentRecommendReader;

  private ComicFragmentRecommendReaderBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvContentRecommendReader) {
    this.rootView = rootView;
    this.rvContentRecommendReader = rvContentRecommendReader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComicFragmentRecommendReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps inflate from adding the view, so attachment happens only below and
    // only when attachToParent is true; a null parent at that point throws.
    View root = inflater.inflate(R.layout.comic_fragment_recommend_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComicFragmentRecommendReaderBinding bind(@NonNull View rootView) {
    int id;
    // Name of the first required view that is not found.
    String missingId;
    missingId: {
      id = R.id.rv_content_recommend_reader;
      missingId = "rvContentRecommendReader";
      RecyclerView rvContentRecommendReader = rootView.findViewById(id);
      if (rvContentRecommendReader == null) {
        break missingId;
      }

      // Reached only when the RecyclerView was found. The root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new ComicFragmentRecommendReaderBinding((LinearLayout) rootView,
          rvContentRecommendReader);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
