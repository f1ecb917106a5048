/*
 * Gives typed access to the mine decorate layout, whose only bound child is a pull-to-refresh list
 * inside a FrameLayout root. Both inflate forms end in bind, which resolves the list by id and
 * casts the root.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.usercenter.R;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

public final class FragmentMineDecorateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final CommonPtrRecyclerView list;

  private FragmentMineDecorateBinding(@NonNull FrameLayout root,
      @NonNull CommonPtrRecyclerView list) {
    this.root = root;
    this.list = list;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentMineDecorateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineDecorateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout itself is returned; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_mine_decorate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineDecorateBinding bind(@NonNull View rootView) {
    // With one required view, a single null check stands in for the labeled block; a missing list
    // throws a message naming rvDecorateMine.
    CommonPtrRecyclerView list = rootView.findViewById(R.id.rv_decorate_mine);
    if (list == null) {
      throw new NullPointerException("Missing required view with ID: ".concat("rvDecorateMine"));
    }
    return new FragmentMineDecorateBinding((FrameLayout) rootView, list);
  }
}
