/*
 * Binds the views of the activity_mine_suit_list layout: back button, loading view, title bar,
 * suit list, status bar spacer and detail text. inflate creates the tree and calls bind. bind
 * checks each child by id in order and constructs the binding only when none is null, so the
 * public fields are always populated on a returned instance. The first view not found aborts the
 * binding with a NullPointerException naming it.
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

public final class ActivityMineSuitListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final CommonPtrRecyclerView suitList;

  @NonNull
  public final StatusBarSpace statusBar;

  @NonNull
  public final TextView tvSuitDetail;

  /**
   * Private, so creation goes through bind and its null checks.
   */
  private ActivityMineSuitListBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backButton, @NonNull LoadingView loadingView,
      @NonNull RelativeLayout rlTitle, @NonNull CommonPtrRecyclerView suitList,
      @NonNull StatusBarSpace statusBar, @NonNull TextView tvSuitDetail) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.loadingView = loadingView;
    this.rlTitle = rlTitle;
    this.suitList = suitList;
    this.statusBar = statusBar;
    this.tvSuitDetail = tvSuitDetail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMineSuitListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root keeps no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMineSuitListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled after inflating, so that the returned root is this layout's own
    // view and not the parent. Requesting attachment with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_mine_suit_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMineSuitListBinding bind(@NonNull View rootView) {
    String missingName;
    // The mixed-case id common_actionBar_back maps to the field backButton. That field
    // name, not the id, is what the exception reports.
    missingId: {
      // The back button is reported as commonActionBarBack, because that string is assigned here.
      missingName = "commonActionBarBack";
      ImageView backButton = rootView.findViewById(R.id.common_actionBar_back);
      if (backButton == null) {
        break missingId;
      }

      // The id loadingView is reported as loading, and rv_suit_list below as rvSuitList, not as
      // the field names loadingView and suitList.
      missingName = "loading";
      LoadingView loadingView = rootView.findViewById(R.id.loadingView);
      if (loadingView == null) {
        break missingId;
      }

      missingName = "rlTitle";
      RelativeLayout rlTitle = rootView.findViewById(R.id.rl_title);
      if (rlTitle == null) {
        break missingId;
      }

      missingName = "rvSuitList";
      CommonPtrRecyclerView suitList = rootView.findViewById(R.id.rv_suit_list);
      if (suitList == null) {
        break missingId;
      }

      missingName = "statusBar";
      StatusBarSpace statusBar = rootView.findViewById(R.id.status_bar);
      if (statusBar == null) {
        break missingId;
      }

      missingName = "tvSuitDetail";
      TextView tvSuitDetail = rootView.findViewById(R.id.tv_suit_detail);
      if (tvSuitDetail == null) {
        break missingId;
      }

      // The root cast throws a ClassCastException if the layout's top view is not a FrameLayout.
      return new ActivityMineSuitListBinding((FrameLayout) rootView, backButton, loadingView,
          rlTitle, suitList, statusBar, tvSuitDetail);
    }
    // Reached only via a break; the message names the first view, in lookup order, that was not
    // found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
