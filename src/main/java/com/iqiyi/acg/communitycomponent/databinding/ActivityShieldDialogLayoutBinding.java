/*
 * Binds the views of a dialog layout whose root is a FrameLayout. inflate turns the layout
 * resource into a view tree and hands it to bind, which looks up five required descendants by id
 * and keeps them, with the root, in final fields. Three of them are CommonShieldSelectItem
 * widgets, one is a LinearLayout and one a TextView. bind can also be called on a tree inflated
 * elsewhere, but it throws as soon as a required id is absent, so that tree must define all five.
 */
package com.iqiyi.acg.communitycomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.user.CommonShieldSelectItem;

public final class ActivityShieldDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CommonShieldSelectItem shieldCollectItem;

  @NonNull
  public final LinearLayout shieldCollectItemLayout;

  @NonNull
  public final CommonShieldSelectItem shieldFeedItem;

  @NonNull
  public final TextView shieldItemCancel;

  @NonNull
  public final CommonShieldSelectItem shieldVideoItem;

  /**
   * Private so that instances come only from bind, after every lookup has returned a view.
   */
  private ActivityShieldDialogLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull CommonShieldSelectItem shieldCollectItem,
      @NonNull LinearLayout shieldCollectItemLayout, @NonNull CommonShieldSelectItem shieldFeedItem,
      @NonNull TextView shieldItemCancel, @NonNull CommonShieldSelectItem shieldVideoItem) {
    this.rootView = rootView;
    this.shieldCollectItem = shieldCollectItem;
    this.shieldCollectItemLayout = shieldCollectItemLayout;
    this.shieldFeedItem = shieldFeedItem;
    this.shieldItemCancel = shieldItemCancel;
    this.shieldVideoItem = shieldVideoItem;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShieldDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShieldDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because inflating with attach true would return the parent
    // rather than the inflated root; the parent only supplies layout params here. attachToParent
    // true therefore needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_shield_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShieldDialogLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the exception names the first missing view.
    int id;
    missingId: {
      id = R.id.shield_collect_item;
      CommonShieldSelectItem shieldCollectItem = ViewBindings.findChildViewById(rootView, id);
      if (shieldCollectItem == null) {
        break missingId;
      }

      id = R.id.shield_collect_item_layout;
      LinearLayout shieldCollectItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (shieldCollectItemLayout == null) {
        break missingId;
      }

      id = R.id.shield_feed_item;
      CommonShieldSelectItem shieldFeedItem = ViewBindings.findChildViewById(rootView, id);
      if (shieldFeedItem == null) {
        break missingId;
      }

      id = R.id.shield_item_cancel;
      TextView shieldItemCancel = ViewBindings.findChildViewById(rootView, id);
      if (shieldItemCancel == null) {
        break missingId;
      }

      id = R.id.shield_video_item;
      CommonShieldSelectItem shieldVideoItem = ViewBindings.findChildViewById(rootView, id);
      if (shieldVideoItem == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a FrameLayout.
      return new ActivityShieldDialogLayoutBinding((FrameLayout) rootView, shieldCollectItem,
          shieldCollectItemLayout, shieldFeedItem, shieldItemCancel, shieldVideoItem);
    }
    // Reached only through a break; id still holds the lookup that failed, and getResourceName
    // turns it into package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
