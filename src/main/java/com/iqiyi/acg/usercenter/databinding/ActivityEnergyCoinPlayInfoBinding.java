/*
 * Binds the views of the activity_energy_coin_play_info layout to typed fields: back button, list,
 * loading view, title, title bar and status bar spacer. inflate creates the tree and passes its
 * root to bind. bind checks each required child by id, in a set order, before the private
 * constructor runs, so every public field of a returned instance is non-null. A failed check ends
 * in a NullPointerException naming the view.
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

public final class ActivityEnergyCoinPlayInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final CommonPtrRecyclerView listView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView energyCoinPlayInfoTitle;

  @NonNull
  public final RelativeLayout energyCoinPlayInfoTitleLayout;

  @NonNull
  public final StatusBarSpace statusBar;

  /**
   * Reached only from bind, which guarantees the non-null contract on every parameter.
   */
  private ActivityEnergyCoinPlayInfoBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backButton,
      @NonNull CommonPtrRecyclerView listView,
      @NonNull LoadingView loadingView, @NonNull TextView energyCoinPlayInfoTitle,
      @NonNull RelativeLayout energyCoinPlayInfoTitleLayout, @NonNull StatusBarSpace statusBar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.listView = listView;
    this.loadingView = loadingView;
    this.energyCoinPlayInfoTitle = energyCoinPlayInfoTitle;
    this.energyCoinPlayInfoTitleLayout = energyCoinPlayInfoTitleLayout;
    this.statusBar = statusBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnergyCoinPlayInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching leaves the root detached and lets the layout's own root
    // attributes stand without parent params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnergyCoinPlayInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that the returned view is this layout's root; it is added
    // to parent afterwards only when asked. Passing true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_energy_coin_play_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnergyCoinPlayInfoBinding bind(@NonNull View rootView) {
    String missingName;
    // missingName is updated before each lookup, so whichever break fires, the message names that
    // view. The names differ from the fields: backButton is reported as energyCoinPlayInfoBack,
    // listView as energyCoinPlayInfoList and loadingView as energyCoinPlayInfoLoading.
    missingId: {
      missingName = "energyCoinPlayInfoBack";
      ImageView backButton = rootView.findViewById(R.id.energy_coin_play_info_back);
      if (backButton == null) {
        break missingId;
      }

      missingName = "energyCoinPlayInfoList";
      CommonPtrRecyclerView listView = rootView.findViewById(R.id.energy_coin_play_info_list);
      if (listView == null) {
        break missingId;
      }

      missingName = "energyCoinPlayInfoLoading";
      LoadingView loadingView = rootView.findViewById(R.id.energy_coin_play_info_loading);
      if (loadingView == null) {
        break missingId;
      }

      missingName = "energyCoinPlayInfoTitle";
      TextView energyCoinPlayInfoTitle = rootView.findViewById(R.id.energy_coin_play_info_title);
      if (energyCoinPlayInfoTitle == null) {
        break missingId;
      }

      missingName = "energyCoinPlayInfoTitleLayout";
      RelativeLayout energyCoinPlayInfoTitleLayout = rootView.findViewById(R.id.energy_coin_play_info_title_layout);
      if (energyCoinPlayInfoTitleLayout == null) {
        break missingId;
      }

      missingName = "statusBar";
      // findViewById also matches the root itself if it carries this id, and otherwise searches
      // its descendants.
      StatusBarSpace statusBar = rootView.findViewById(R.id.status_bar);
      if (statusBar == null) {
        break missingId;
      }

      // The root cast throws a ClassCastException if the given view is not a FrameLayout.
      return new ActivityEnergyCoinPlayInfoBinding((FrameLayout) rootView, backButton,
          listView, loadingView, energyCoinPlayInfoTitle,
          energyCoinPlayInfoTitleLayout, statusBar);
    }
    // Only reachable through a break, with missingName already set to the view that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
