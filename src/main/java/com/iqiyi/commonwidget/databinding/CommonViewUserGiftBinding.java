/*
 * Holds typed references to the views of the common_view_user_gift layout so callers avoid
 * repeated lookups. inflate creates the layout using the parent only for layout parameters,
 * optionally attaches it, then passes the new root to bind. bind looks up eight required child
 * views by ID in a fixed order, and either builds the binding or throws naming the first absent
 * one. Every field is final and set once by the private constructor, so a binding stays tied to
 * the view tree it was built from.
 */
package com.iqiyi.commonwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.commonwidget.R;

import org.velreren.basecore.widget.QiyiDraweeView;

public final class CommonViewUserGiftBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts whatever view it receives to ConstraintLayout, so a root of
   * another type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Group groupLoginUserGift;

  @NonNull
  public final QiyiDraweeView ivBgLoginUserGift;

  @NonNull
  public final QiyiDraweeView ivBgLogoutUserGift;

  @NonNull
  public final ImageView ivCloseUserGift;

  @NonNull
  public final ImageView ivCloseUserGift2;

  @NonNull
  public final RecyclerView rvContentUserGift;

  @NonNull
  public final TextView tvTimeUserGift;

  @NonNull
  public final TextView tvTitleUserGift;

  /**
   * Private so instances come only from bind, which has already checked every child view for null.
   */
  private CommonViewUserGiftBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupLoginUserGift, @NonNull QiyiDraweeView ivBgLoginUserGift,
      @NonNull QiyiDraweeView ivBgLogoutUserGift, @NonNull ImageView ivCloseUserGift,
      @NonNull ImageView ivCloseUserGift2, @NonNull RecyclerView rvContentUserGift,
      @NonNull TextView tvTimeUserGift, @NonNull TextView tvTitleUserGift) {
    this.rootView = rootView;
    this.groupLoginUserGift = groupLoginUserGift;
    this.ivBgLoginUserGift = ivBgLoginUserGift;
    this.ivBgLogoutUserGift = ivBgLogoutUserGift;
    this.ivCloseUserGift = ivCloseUserGift;
    this.ivCloseUserGift2 = ivCloseUserGift2;
    this.rvContentUserGift = rvContentUserGift;
    this.tvTimeUserGift = tvTimeUserGift;
    this.tvTitleUserGift = tvTitleUserGift;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonViewUserGiftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater derive layout parameters from parent without
    // adding the view, so attachment happens once, below, only when requested.
    View root = inflater.inflate(R.layout.common_view_user_gift, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view containing these IDs, including one inflated elsewhere; findViewById searches
   * rootView and its descendants.
   */
  @NonNull
  public static CommonViewUserGiftBinding bind(@NonNull View rootView) {
    // Name of the first required view that is missing
    String missingId;
    // Each step sets missingId before its lookup, so a break leaves the name of the view that
    // failed; for example, if only iv_close_user_gift2 is absent, the message ends with
    // ivCloseUserGift2.
    missingId: {
      missingId = "groupLoginUserGift";
      Group groupLoginUserGift = (Group) rootView.findViewById(R.id.group_login_user_gift);
      if (groupLoginUserGift == null) {
        break missingId;
      }

      missingId = "ivBgLoginUserGift";
      QiyiDraweeView ivBgLoginUserGift = (QiyiDraweeView) rootView.findViewById(R.id.iv_bg_login_user_gift);
      if (ivBgLoginUserGift == null) {
        break missingId;
      }

      missingId = "ivBgLogoutUserGift";
      QiyiDraweeView ivBgLogoutUserGift = (QiyiDraweeView) rootView.findViewById(R.id.iv_bg_logout_user_gift);
      if (ivBgLogoutUserGift == null) {
        break missingId;
      }

      missingId = "ivCloseUserGift";
      ImageView ivCloseUserGift = (ImageView) rootView.findViewById(R.id.iv_close_user_gift);
      if (ivCloseUserGift == null) {
        break missingId;
      }

      missingId = "ivCloseUserGift2";
      ImageView ivCloseUserGift2 = (ImageView) rootView.findViewById(R.id.iv_close_user_gift2);
      if (ivCloseUserGift2 == null) {
        break missingId;
      }

      missingId = "rvContentUserGift";
      RecyclerView rvContentUserGift = (RecyclerView) rootView.findViewById(R.id.rv_content_user_gift);
      if (rvContentUserGift == null) {
        break missingId;
      }

      missingId = "tvTimeUserGift";
      TextView tvTimeUserGift = (TextView) rootView.findViewById(R.id.tv_time_user_gift);
      if (tvTimeUserGift == null) {
        break missingId;
      }

      missingId = "tvTitleUserGift";
      TextView tvTitleUserGift = (TextView) rootView.findViewById(R.id.tv_title_user_gift);
      if (tvTitleUserGift == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the root cast happens here, after the child
      // checks.
      return new CommonViewUserGiftBinding((ConstraintLayout) rootView, groupLoginUserGift,
          ivBgLoginUserGift, ivBgLogoutUserGift, ivCloseUserGift, ivCloseUserGift2, rvContentUserGift,
          tvTimeUserGift, tvTitleUserGift);
    }
    // Reachable only through a break, and missingId is assigned before every break, so the message
    // always names the failed field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
