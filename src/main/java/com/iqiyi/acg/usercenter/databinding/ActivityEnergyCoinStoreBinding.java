/*
 * Binds the views of the activity_energy_coin_store layout: a back button, loading view, store
 * list, title bar, status bar spacer, page title and strategy text. The inflate overloads produce
 * the tree and delegate to bind. bind resolves each view by id in a fixed order and returns a new
 * binding only when all seven exist; otherwise it throws, naming the first one not found. The
 * instance just holds the resulting references.
 */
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
 * such as img_coin_back becoming backButton.
 */
public final class ActivityEnergyCoinStoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final CommonPtrRecyclerView storeList;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final StatusBarSpace statusBar;

  @NonNull
  public final TextView tvCoinPageTitle;

  @NonNull
  public final TextView strategyText;

  /**
   * Private; bind is the only caller, and it passes views already checked for null.
   */
  private ActivityEnergyCoinStoreBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backButton, @NonNull LoadingView loadingView,
      @NonNull CommonPtrRecyclerView storeList, @NonNull RelativeLayout titleLayout,
      @NonNull StatusBarSpace statusBar, @NonNull TextView tvCoinPageTitle,
      @NonNull TextView strategyText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.loadingView = loadingView;
    this.storeList = storeList;
    this.titleLayout = titleLayout;
    this.statusBar = statusBar;
    this.tvCoinPageTitle = tvCoinPageTitle;
    this.strategyText = strategyText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnergyCoinStoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root has no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnergyCoinStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as this layout's root; attachment
    // happens by hand below. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_energy_coin_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnergyCoinStoreBinding bind(@NonNull View rootView) {
    String missingName;
    // The names written into missingName are neither the field names nor the raw ids. The back
    // button is reported as imgCoinBack, the loading view (id loadingView) as loading, storeList
    // as lvStore, titleLayout as rlCoinStoreTitle and strategyText as tvCoinStrategy. Search for
    // these when matching an error message to a field.
    missingId: {
      missingName = "imgCoinBack";
      ImageView backButton = rootView.findViewById(R.id.img_coin_back);
      if (backButton == null) {
        break missingId;
      }

      missingName = "loading";
      LoadingView loadingView = rootView.findViewById(R.id.loadingView);
      if (loadingView == null) {
        break missingId;
      }

      missingName = "lvStore";
      CommonPtrRecyclerView storeList = rootView.findViewById(R.id.lv_store);
      if (storeList == null) {
        break missingId;
      }

      missingName = "rlCoinStoreTitle";
      RelativeLayout titleLayout = rootView.findViewById(R.id.rl_coin_store_title);
      if (titleLayout == null) {
        break missingId;
      }

      missingName = "statusBar";
      StatusBarSpace statusBar = rootView.findViewById(R.id.status_bar);
      if (statusBar == null) {
        break missingId;
      }

      missingName = "tvCoinPageTitle";
      // A view of another type under this id fails with a ClassCastException at this assignment,
      // not with the named exception below.
      TextView tvCoinPageTitle = rootView.findViewById(R.id.tv_coin_page_title);
      if (tvCoinPageTitle == null) {
        break missingId;
      }

      missingName = "tvCoinStrategy";
      TextView strategyText = rootView.findViewById(R.id.tv_coin_strategy);
      if (strategyText == null) {
        break missingId;
      }

      // The root cast throws a ClassCastException if the top view of the layout is not a
      // FrameLayout.
      return new ActivityEnergyCoinStoreBinding((FrameLayout) rootView, backButton, loadingView,
          storeList, titleLayout, statusBar, tvCoinPageTitle, strategyText);
    }
    // missingName holds the name set just before the failed lookup; views later in the order are
    // not checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
