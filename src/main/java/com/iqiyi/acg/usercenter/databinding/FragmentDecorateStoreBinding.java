/*
 * Gives typed access to the decorate store layout: a loading view and a pull-to-refresh list under
 * a FrameLayout root. The one-argument inflate delegates with no parent and no attaching, and the
 * three-argument form inflates and optionally attaches. Both end in bind, which resolves each
 * child by id before building the binding.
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

public final class FragmentDecorateStoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final LoadingView loading;

  @NonNull
  public final CommonPtrRecyclerView list;

  private FragmentDecorateStoreBinding(@NonNull FrameLayout root, @NonNull LoadingView loading,
      @NonNull CommonPtrRecyclerView list) {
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
  public static FragmentDecorateStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means nothing is attached and the inflated layout is returned on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDecorateStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because addView is called on it after
    // inflating.
    View root = inflater.inflate(R.layout.fragment_decorate_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDecorateStoreBinding bind(@NonNull View rootView) {
    // Each lookup that fails records the binding name of the missing view and leaves the block.
    String missingId;
    missing: {
      LoadingView loading = rootView.findViewById(R.id.loading);
      if (loading == null) {
        missingId = "loading";
        break missing;
      }

      CommonPtrRecyclerView list = rootView.findViewById(R.id.rv_decorate_store);
      if (list == null) {
        missingId = "rvDecorateStore";
        break missing;
      }

      return new FragmentDecorateStoreBinding((FrameLayout) rootView, loading, list);
    }
    // Names the first view not found, e.g. a layout missing rv_decorate_store reports
    // rvDecorateStore.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
