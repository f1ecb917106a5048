/*
 * Binds fragment_combine_list_layout, a RelativeLayout holding a LoadingView and a
 * CommonPtrRecyclerView, so callers reach both without repeated lookups. Inflating goes through
 * bind, which checks the two ids in order and throws NullPointerException naming the missing
 * field.
 */
package com.iqiyi.dataloader.beans.collection.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.dataloader.beans.collection.R;

public final class FragmentCombineListLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This view is looked up first, so a tree missing both views reports
   * "fragmentCombineListLoading".
   */
  @NonNull
  public final LoadingView fragmentCombineListLoading;

  @NonNull
  public final CommonPtrRecyclerView fragmentCombineListRv;

  private FragmentCombineListLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingView fragmentCombineListLoading,
      @NonNull CommonPtrRecyclerView fragmentCombineListRv) {
    this.rootView = rootView;
    this.fragmentCombineListLoading = fragmentCombineListLoading;
    this.fragmentCombineListRv = fragmentCombineListRv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCombineListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCombineListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given. Adding happens only through the
    // explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_combine_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCombineListLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records the field name so a missing view can be reported by it.
    int id;
    String missingId;
    missingId: {
      id = R.id.fragment_combine_list_loading;
      missingId = "fragmentCombineListLoading";
      LoadingView fragmentCombineListLoading = rootView.findViewById(id);
      if (fragmentCombineListLoading == null) {
        break missingId;
      }

      id = R.id.fragment_combine_list_rv;
      missingId = "fragmentCombineListRv";
      // The view type is inferred from the declared variable, so a view with this id but of
      // another class throws ClassCastException here instead of producing null.
      CommonPtrRecyclerView fragmentCombineListRv = rootView.findViewById(id);
      if (fragmentCombineListRv == null) {
        break missingId;
      }

      // The root cast comes last, after both children are found, so a wrongly typed root throws
      // ClassCastException only on an otherwise complete tree.
      return new FragmentCombineListLayoutBinding((RelativeLayout) rootView,
          fragmentCombineListLoading, fragmentCombineListRv);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
