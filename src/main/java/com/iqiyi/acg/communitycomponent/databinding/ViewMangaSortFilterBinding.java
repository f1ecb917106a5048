/*
 * Binds a sort-filter layout rooted in a ConstraintLayout. inflate turns the layout resource into
 * a view tree and hands it to bind, which finds a HorizontalScrollView and five AcgTagView tags by
 * id and stores them with the root in final fields. Callers get every required view at once, or an
 * exception naming the first absent id, so each field of a returned instance refers to a view.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.tag.AcgTagView;

public final class ViewMangaSortFilterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final HorizontalScrollView hsSort;

  @NonNull
  public final AcgTagView tagSortCollect;

  @NonNull
  public final AcgTagView tagSortDefault;

  @NonNull
  public final AcgTagView tagSortHigh;

  @NonNull
  public final AcgTagView tagSortOnline;

  @NonNull
  public final AcgTagView tagSortUpdate;

  /**
   * Private; reached only from bind after all six lookups succeed.
   */
  private ViewMangaSortFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull HorizontalScrollView hsSort, @NonNull AcgTagView tagSortCollect,
      @NonNull AcgTagView tagSortDefault, @NonNull AcgTagView tagSortHigh,
      @NonNull AcgTagView tagSortOnline, @NonNull AcgTagView tagSortUpdate) {
    this.rootView = rootView;
    this.hsSort = hsSort;
    this.tagSortCollect = tagSortCollect;
    this.tagSortDefault = tagSortDefault;
    this.tagSortHigh = tagSortHigh;
    this.tagSortOnline = tagSortOnline;
    this.tagSortUpdate = tagSortUpdate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMangaSortFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that the inflated root comes back and not the parent. The parent still
    // supplies layout params, and addView below attaches the root when asked. attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_manga_sort_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMangaSortFilterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the exception names the first missing view.
    int id;
    missingId: {
      // hs_sort is checked first, so if it is absent the message names it whatever else is
      // missing; the tag ids follow in field order.
      id = R.id.hs_sort;
      HorizontalScrollView hsSort = ViewBindings.findChildViewById(rootView, id);
      if (hsSort == null) {
        break missingId;
      }

      id = R.id.tag_sort_collect;
      AcgTagView tagSortCollect = ViewBindings.findChildViewById(rootView, id);
      if (tagSortCollect == null) {
        break missingId;
      }

      id = R.id.tag_sort_default;
      AcgTagView tagSortDefault = ViewBindings.findChildViewById(rootView, id);
      if (tagSortDefault == null) {
        break missingId;
      }

      id = R.id.tag_sort_high;
      AcgTagView tagSortHigh = ViewBindings.findChildViewById(rootView, id);
      if (tagSortHigh == null) {
        break missingId;
      }

      id = R.id.tag_sort_online;
      AcgTagView tagSortOnline = ViewBindings.findChildViewById(rootView, id);
      if (tagSortOnline == null) {
        break missingId;
      }

      id = R.id.tag_sort_update;
      AcgTagView tagSortUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tagSortUpdate == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other type throws ClassCastException.
      return new ViewMangaSortFilterBinding((ConstraintLayout) rootView, hsSort, tagSortCollect,
          tagSortDefault, tagSortHigh, tagSortOnline, tagSortUpdate);
    }
    // If only tag_sort_online is missing, four lookups pass, id holds that id, and the message
    // ends in id/tag_sort_online.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
