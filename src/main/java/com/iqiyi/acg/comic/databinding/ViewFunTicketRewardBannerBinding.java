/*
 * Holds typed references to the reward banner layout: a ConstraintLayout root that also serves as
 * the content layout, plus a MarqueeView child. inflate builds the tree and hands it to bind. bind
 * resolves the marquee by id and throws naming that id if it is absent.
 */
package com.iqiyi.acg.comic.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.acg.comic.R;
import com.iqiyi.commonwidget.marquee.MarqueeView;

public final class ViewFunTicketRewardBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, since bind casts the root itself rather than looking up a
   * child.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MarqueeView marqueeView;

  private ViewFunTicketRewardBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull MarqueeView marqueeView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.marqueeView = marqueeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFunTicketRewardBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attaching happens below, so passing true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.view_fun_ticket_reward_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFunTicketRewardBannerBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the missing child view.
    int id;
    missingId: {
      // No lookup is needed because the content layout is the root. A root that is not a
      // ConstraintLayout fails at this cast, before any id check.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.fun_ticket_content;
      MarqueeView marqueeView = ViewBindings.findChildViewById(rootView, id);
      if (marqueeView == null) {
        break missingId;
      }

      return new ViewFunTicketRewardBannerBinding((ConstraintLayout) rootView, contentLayout,
          marqueeView);
    }
    // Only one id is checked, so the message always names the marquee's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
