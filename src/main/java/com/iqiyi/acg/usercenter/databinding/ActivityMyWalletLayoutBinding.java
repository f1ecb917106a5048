/*
 * Binds the views of the activity_my_wallet_layout layout, whose root is a ConstraintLayout, to
 * typed fields: back button, wallet list, loading view, title bar and page title. inflate produces
 * the tree and passes its root to bind. bind looks up all five children in a fixed order and
 * creates the binding only when each exists, throwing a NullPointerException that names the first
 * view not found.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.usercenter.R;

public final class ActivityMyWalletLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  /**
   * A plain RecyclerView, unlike the list widget type used in the neighbouring coin layouts.
   */
  @NonNull
  public final RecyclerView walletList;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final RelativeLayout myWalletTitleLayout;

  @NonNull
  public final TextView tvCoinPageTitle;

  private ActivityMyWalletLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backButton, @NonNull RecyclerView walletList,
      @NonNull LoadingView loadingView, @NonNull RelativeLayout myWalletTitleLayout,
      @NonNull TextView tvCoinPageTitle) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.walletList = walletList;
    this.loadingView = loadingView;
    this.myWalletTitleLayout = myWalletTitleLayout;
    this.tvCoinPageTitle = tvCoinPageTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyWalletLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyWalletLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the returned view is this layout's root; it is added to parent
    // by hand when asked. A true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_my_wallet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyWalletLayoutBinding bind(@NonNull View rootView) {
    String missingName;
    // missingName is assigned before each lookup, so a break reports that view. For example, with
    // my_wallet_list absent the message is the prefix followed by myWalletList.
    missingId: {
      missingName = "myWalletBack";
      ImageView backButton = rootView.findViewById(R.id.my_wallet_back);
      if (backButton == null) {
        break missingId;
      }

      missingName = "myWalletList";
      RecyclerView walletList = rootView.findViewById(R.id.my_wallet_list);
      if (walletList == null) {
        break missingId;
      }

      missingName = "myWalletLoading";
      LoadingView loadingView = rootView.findViewById(R.id.my_wallet_loading);
      if (loadingView == null) {
        break missingId;
      }

      missingName = "myWalletTitleLayout";
      RelativeLayout myWalletTitleLayout = rootView.findViewById(R.id.my_wallet_title_layout);
      if (myWalletTitleLayout == null) {
        break missingId;
      }

      missingName = "tvCoinPageTitle";
      TextView tvCoinPageTitle = rootView.findViewById(R.id.tv_coin_page_title);
      if (tvCoinPageTitle == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root class throws a
      // ClassCastException.
      return new ActivityMyWalletLayoutBinding((ConstraintLayout) rootView, backButton,
          walletList, loadingView, myWalletTitleLayout, tvCoinPageTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
