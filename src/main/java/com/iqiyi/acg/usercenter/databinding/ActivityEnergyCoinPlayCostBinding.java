/*
 * Binds the views of the activity_energy_coin_play_cost layout to typed fields: a back button,
 * title text and title bar, a tab layout, a view pager and a status bar spacer. The inflate
 * overloads create the tree and hand its root to bind. bind looks up the six children by id in a
 * fixed order and builds the instance only when every lookup succeeds; otherwise it throws, naming
 * the first view it could not find.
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

import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;
import com.iqiyi.acg.usercenter.R;

public final class ActivityEnergyCoinPlayCostBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView energyCoinPlayCostBack;

  @NonNull
  public final GreenEpisodeTabLayout energyCoinPlayCostListTab;

  @NonNull
  public final TextView energyCoinPlayCostTitle;

  @NonNull
  public final RelativeLayout energyCoinPlayCostTitleLayout;

  @NonNull
  public final MultiTouchViewPager energyCoinPlayCostViewpager;

  @NonNull
  public final StatusBarSpace statusBar;

  /**
   * Private so that only bind, after its null checks, can create an instance.
   */
  private ActivityEnergyCoinPlayCostBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView energyCoinPlayCostBack,
      @NonNull GreenEpisodeTabLayout energyCoinPlayCostListTab,
      @NonNull TextView energyCoinPlayCostTitle,
      @NonNull RelativeLayout energyCoinPlayCostTitleLayout,
      @NonNull MultiTouchViewPager energyCoinPlayCostViewpager, @NonNull StatusBarSpace statusBar) {
    this.rootView = rootView;
    this.energyCoinPlayCostBack = energyCoinPlayCostBack;
    this.energyCoinPlayCostListTab = energyCoinPlayCostListTab;
    this.energyCoinPlayCostTitle = energyCoinPlayCostTitle;
    this.energyCoinPlayCostTitleLayout = energyCoinPlayCostTitleLayout;
    this.energyCoinPlayCostViewpager = energyCoinPlayCostViewpager;
    this.statusBar = statusBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnergyCoinPlayCostBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root is left detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnergyCoinPlayCostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to inflate, because with it set the call would return the
    // parent instead of this layout's root. A true flag with a null parent ends in a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_energy_coin_play_cost, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnergyCoinPlayCostBinding bind(@NonNull View rootView) {
    String missingName;
    // Each step records a name, looks up a view and breaks out on null. For example, if
    // energy_coin_play_cost_list_tab is absent, the block exits after the second lookup with
    // missingName equal to energyCoinPlayCostListTab. Here the reported names match the field
    // names.
    missingId: {
      missingName = "energyCoinPlayCostBack";
      ImageView energyCoinPlayCostBack = rootView.findViewById(R.id.energy_coin_play_cost_back);
      if (energyCoinPlayCostBack == null) {
        break missingId;
      }

      missingName = "energyCoinPlayCostListTab";
      // The type of findViewById is inferred from the variable, so a view of another class under
      // this id throws a ClassCastException here instead of the named NullPointerException.
      GreenEpisodeTabLayout energyCoinPlayCostListTab = rootView.findViewById(R.id.energy_coin_play_cost_list_tab);
      if (energyCoinPlayCostListTab == null) {
        break missingId;
      }

      missingName = "energyCoinPlayCostTitle";
      TextView energyCoinPlayCostTitle = rootView.findViewById(R.id.energy_coin_play_cost_title);
      if (energyCoinPlayCostTitle == null) {
        break missingId;
      }

      missingName = "energyCoinPlayCostTitleLayout";
      RelativeLayout energyCoinPlayCostTitleLayout = rootView.findViewById(R.id.energy_coin_play_cost_title_layout);
      if (energyCoinPlayCostTitleLayout == null) {
        break missingId;
      }

      missingName = "energyCoinPlayCostViewpager";
      MultiTouchViewPager energyCoinPlayCostViewpager = rootView.findViewById(R.id.energy_coin_play_cost_viewpager);
      if (energyCoinPlayCostViewpager == null) {
        break missingId;
      }

      missingName = "statusBar";
      StatusBarSpace statusBar = rootView.findViewById(R.id.status_bar);
      if (statusBar == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list. The root cast fails if the
      // layout's top view is not a FrameLayout.
      return new ActivityEnergyCoinPlayCostBinding((FrameLayout) rootView, energyCoinPlayCostBack,
          energyCoinPlayCostListTab, energyCoinPlayCostTitle, energyCoinPlayCostTitleLayout,
          energyCoinPlayCostViewpager, statusBar);
    }
    // The message carries the last name assigned before the break, which is that of the first view
    // not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
