/*
 * Binds the user_center_fragment_tab_welfare layout, rooted in a SmartRefreshLayout, to a
 * LoadingView, a RecyclerView and a second SmartRefreshLayout reference. inflate passes the
 * unattached root to bind, which resolves the three views by ID and throws if any is missing.
 */
package com.iqiyi.acg.usercenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.usercenter.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class UserCenterFragmentTabWelfareBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final LoadingView loadingTab;

  @NonNull
  public final RecyclerView rvContent;

  /**
   * Found by its own ID under rootView. Since findViewById tests the root first, this is the root
   * itself when the root carries srl_welfare_fragment, and otherwise a nested layout.
   */
  @NonNull
  public final SmartRefreshLayout srlWelfare;

  private UserCenterFragmentTabWelfareBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull LoadingView loadingTab, @NonNull RecyclerView rvContent,
      @NonNull SmartRefreshLayout srlWelfare) {
    this.rootView = rootView;
    this.loadingTab = loadingTab;
    this.rvContent = rvContent;
    this.srlWelfare = srlWelfare;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it after
   * inflation.
   */
  @NonNull
  public static UserCenterFragmentTabWelfareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_center_fragment_tab_welfare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Three lookups run in order. If loading_tab_welfare_fragment is absent, the message is "Missing
   * required view with ID: loadingTabWelfareFragment" and no further lookups run.
   */
  @NonNull
  public static UserCenterFragmentTabWelfareBinding bind(@NonNull View rootView) {
    // Each lookup records its view name first so the exception can report the missing one.
    String missingId;
    missingId: {
      missingId = "loadingTabWelfareFragment";
      LoadingView loadingTab = rootView.findViewById(R.id.loading_tab_welfare_fragment);
      if (loadingTab == null) {
        break missingId;
      }

      missingId = "rvContentTabWelfareFragment";
      RecyclerView rvContent = rootView.findViewById(R.id.rv_content_tab_welfare_fragment);
      if (rvContent == null) {
        break missingId;
      }

      missingId = "srlWelfareFragment";
      SmartRefreshLayout srlWelfare = rootView.findViewById(R.id.srl_welfare_fragment);
      if (srlWelfare == null) {
        break missingId;
      }

      // The cast requires the root to be a SmartRefreshLayout, or ClassCastException is thrown
      // here.
      return new UserCenterFragmentTabWelfareBinding((SmartRefreshLayout) rootView, loadingTab,
          rvContent, srlWelfare);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
