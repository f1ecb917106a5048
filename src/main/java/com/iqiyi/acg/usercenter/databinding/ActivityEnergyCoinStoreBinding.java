package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;
import com.iqiyi.acg.usercenter.R;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

/**
 * Binding for activity_energy_coin_store. The field names come from the XML ids in camel case,
 * such as img_coin_back becoming imgCoinBack.
 */
public final class ActivityEnergyCoinStoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgCoinBack;

  @NonNull
  public final LoadingView loading;

  @NonNull
  public final CommonPtrRecyclerView lvStore;

  @NonNull
  public final RelativeLayout rlCoinStoreTitle;

  @NonNull
  public final StatusBarSpace statusBar;

  @NonNull
  public final TextView tvCoinPageTitle;

  @NonNull
  public final TextView tvCoinStrategy;

  /**
   * Only bind constructs this, once every view lookup has returned non-null.
   */
  private ActivityEnergyCoinStoreBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imgCoinBack, @NonNull LoadingView loading,
      @NonNull CommonPtrRecyclerView lvStore, @NonNull RelativeLayout rlCoinStoreTitle,
      @NonNull StatusBarSpace statusBar, @NonNull TextView tvCoinPageTitle,
      @NonNull TextView tvCoinStrategy) {
    this.rootView = rootView;
    this.imgCoinBack = imgCoinBack;
    this.loading = loading;
    this.lvStore = lvStore;
    this.rlCoinStoreTitle = rlCoinStoreTitle;
    this.statusBar = statusBar;
    this.tvCoinPageTitle = tvCoinPageTitle;
    this.tvCoinStrategy = tvCoinStrategy;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnergyCoinStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnergyCoinStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_energy_coin_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnergyCoinStoreBinding bind(@NonNull View rootView) {
    String missingName;
    // The reported name is the Java field name, not the XML id. A missing tv_coin_strategy is
    // reported as "tvCoinStrategy".
    missingId: {
      missingName = "imgCoinBack";
      ImageView imgCoinBack = rootView.findViewById(R.id.img_coin_back);
      if (imgCoinBack == null) {
        break missingId;
      }

      missingName = "loading";
      LoadingView loading = rootView.findViewById(R.id.loading);
      if (loading == null) {
        break missingId;
      }

      missingName = "lvStore";
      CommonPtrRecyclerView lvStore = rootView.findViewById(R.id.lv_store);
      if (lvStore == null) {
        break missingId;
      }

      missingName = "rlCoinStoreTitle";
      RelativeLayout rlCoinStoreTitle = rootView.findViewById(R.id.rl_coin_store_title);
      if (rlCoinStoreTitle == null) {
        break missingId;
      }

      missingName = "statusBar";
      StatusBarSpace statusBar = rootView.findViewById(R.id.status_bar);
      if (statusBar == null) {
        break missingId;
      }

      missingName = "tvCoinPageTitle";
      TextView tvCoinPageTitle = rootView.findViewById(R.id.tv_coin_page_title);
      if (tvCoinPageTitle == null) {
        break missingId;
      }

      missingName = "tvCoinStrategy";
      TextView tvCoinStrategy = rootView.findViewById(R.id.tv_coin_strategy);
      if (tvCoinStrategy == null) {
        break missingId;
      }

      // The root must be a FrameLayout. A different root type causes a ClassCastException here.
      return new ActivityEnergyCoinStoreBinding((FrameLayout) rootView, imgCoinBack, loading,
          lvStore, rlCoinStoreTitle, statusBar, tvCoinPageTitle, tvCoinStrategy);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
