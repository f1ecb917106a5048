/*
 * Binds the views of the activity_energy_coin_play layout to typed final fields, so callers reach
 * them without repeated lookups. Either inflate overload builds the view tree and passes its root
 * to bind. bind finds each required child by id and calls the private constructor only once all
 * six are found; it can also be called on its own for a tree inflated elsewhere. An instance holds
 * nothing but these references.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.usercenter.R;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;

public final class ActivityEnergyCoinPlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final CommonPtrRecyclerView listView;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final TextView strategyText;

  @NonNull
  public final TextView energyCoinPlayTitle;

  @NonNull
  public final FrameLayout titleLayout;

  /**
   * Private, so every instance comes through bind, which has already checked that each argument is
   * non-null.
   */
  private ActivityEnergyCoinPlayBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView backButton, @NonNull CommonPtrRecyclerView listView,
      @NonNull LoadingView loadingView, @NonNull TextView strategyText,
      @NonNull TextView energyCoinPlayTitle, @NonNull FrameLayout titleLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.listView = listView;
    this.loadingView = loadingView;
    this.strategyText = strategyText;
    this.energyCoinPlayTitle = energyCoinPlayTitle;
    this.titleLayout = titleLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnergyCoinPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflated root gets no layout params from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnergyCoinPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the call return the layout root rather than the
    // parent, so bind receives the right view; attaching is then done by hand. When attachToParent
    // is true, parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_energy_coin_play, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnergyCoinPlayBinding bind(@NonNull View rootView) {
    String missingName;
    // missingName is set before each lookup, so a break reports the view that failed. Lookups run
    // in a fixed order, so if both the back and list views are absent the message names only
    // energyCoinPlayBack. Reported names such as energyCoinPlayList are not the field names.
    missingId: {
      missingName = "energyCoinPlayBack";
      ImageView backButton = rootView.findViewById(R.id.energy_coin_play_back);
      if (backButton == null) {
        break missingId;
      }

      missingName = "energyCoinPlayList";
      CommonPtrRecyclerView listView = rootView.findViewById(R.id.energy_coin_play_list);
      if (listView == null) {
        break missingId;
      }

      missingName = "energyCoinPlayLoading";
      LoadingView loadingView = rootView.findViewById(R.id.energy_coin_play_loading);
      if (loadingView == null) {
        break missingId;
      }

      missingName = "energyCoinPlayStrategy";
      TextView strategyText = rootView.findViewById(R.id.energy_coin_play_strategy);
      if (strategyText == null) {
        break missingId;
      }

      missingName = "energyCoinPlayTitle";
      TextView energyCoinPlayTitle = rootView.findViewById(R.id.energy_coin_play_title);
      if (energyCoinPlayTitle == null) {
        break missingId;
      }

      missingName = "energyCoinPlayTitleLayout";
      FrameLayout titleLayout = rootView.findViewById(R.id.energy_coin_play_title_layout);
      if (titleLayout == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if the given root is not a FrameLayout, even when
      // every child was found.
      return new ActivityEnergyCoinPlayBinding((FrameLayout) rootView, backButton,
          listView, loadingView, strategyText, energyCoinPlayTitle,
          titleLayout);
    }
    // Reached only through a break, and missingName is always assigned before any break, so concat
    // never gets null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
