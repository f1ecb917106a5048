/*
 * Gives typed access to the views of the coin play cost layout, a pull-to-refresh list and a
 * loading view under a ConstraintLayout root. inflate builds the tree unattached, adds it to the
 * parent only on request, then passes it to bind. bind finds every child by id and returns a
 * binding only when all lookups succeed, so both public fields are non-null on any instance.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.usercenter.R;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

public final class FragmentCoinPlayCostLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final CommonPtrRecyclerView coinPlayCostList;

  @NonNull
  public final LoadingView coinPlayCostLoading;

  private FragmentCoinPlayCostLayoutBinding(@NonNull ConstraintLayout root,
      @NonNull CommonPtrRecyclerView coinPlayCostList, @NonNull LoadingView coinPlayCostLoading) {
    this.root = root;
    this.coinPlayCostList = coinPlayCostList;
    this.coinPlayCostLoading = coinPlayCostLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentCoinPlayCostLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so the returned view is the layout itself, not the parent.
    // With attachToParent true the parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_coin_play_cost_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCoinPlayCostLayoutBinding bind(@NonNull View rootView) {
    // Each lookup that fails records the binding name of the missing view and leaves the block.
    String missingId;
    missing: {
      CommonPtrRecyclerView coinPlayCostList = rootView.findViewById(R.id.energy_coin_play_cost_list);
      if (coinPlayCostList == null) {
        missingId = "energyCoinPlayCostList";
        break missing;
      }

      LoadingView coinPlayCostLoading = rootView.findViewById(R.id.energy_coin_play_cost_loading);
      if (coinPlayCostLoading == null) {
        missingId = "energyCoinPlayCostLoading";
        break missing;
      }

      // Reached only when both views were found; the cast needs the layout's root to be a
      // ConstraintLayout.
      return new FragmentCoinPlayCostLayoutBinding((ConstraintLayout) rootView, coinPlayCostList,
          coinPlayCostLoading);
    }
    // Lookups run in order, so only the first missing view is named, e.g. a layout lacking the
    // list reports energyCoinPlayCostList even if the loading view is absent too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
