/*
 * Gives typed access to the decorate list layout, a loading view and a pull-to-refresh list inside
 * a FrameLayout root. inflate creates the tree unattached and optionally adds it to the parent,
 * then bind resolves both children by id and throws at once if either is absent.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.usercenter.R;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

public final class FragmentDecorateListLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final LoadingView loading;

  @NonNull
  public final CommonPtrRecyclerView list;

  private FragmentDecorateListLayoutBinding(@NonNull FrameLayout root,
      @NonNull LoadingView loading, @NonNull CommonPtrRecyclerView list) {
    this.root = root;
    this.loading = loading;
    this.list = list;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentDecorateListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the result is the layout root rather than the parent; attachToParent
    // true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_decorate_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDecorateListLayoutBinding bind(@NonNull View rootView) {
    // Each lookup that fails records the binding name of the missing view and leaves the block.
    String missingId;
    missing: {
      LoadingView loading = rootView.findViewById(R.id.fragment_decorate_list_loading_layout);
      if (loading == null) {
        missingId = "fragmentDecorateListLoadingLayout";
        break missing;
      }

      CommonPtrRecyclerView list = rootView.findViewById(R.id.fragment_decorate_listview);
      if (list == null) {
        missingId = "fragmentDecorateListview";
        break missing;
      }

      // Both lookups succeeded here; the layout's root must be a FrameLayout or the cast throws.
      return new FragmentDecorateListLayoutBinding((FrameLayout) rootView, loading, list);
    }
    // Only the first missing view is reported, e.g. a missing loading view yields
    // fragmentDecorateListLoadingLayout even when the list is absent as well.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
