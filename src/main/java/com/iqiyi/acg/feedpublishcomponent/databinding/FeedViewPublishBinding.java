/*
 * Binds the feed_view_publish layout, pairing its LinearLayout root with a FeedItemLimitEditText,
 * a FeedPublishBottomView and a RecyclerView. inflate builds the tree unattached, optionally adds
 * it to the parent, then calls bind, which resolves the three IDs in order and stops at the first
 * absent one with a NullPointerException naming it.
 */
package com.iqiyi.acg.feedpublishcomponent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.longfeed.FeedItemLimitEditText;
import com.iqiyi.acg.feedpublishcomponent.widgets.FeedPublishBottomView;

public final class FeedViewPublishBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FeedItemLimitEditText etDescFeedPublish;

  @NonNull
  public final FeedPublishBottomView fpbvBottomFeedPublish;

  @NonNull
  public final RecyclerView rvContentFeedPublish;

  private FeedViewPublishBinding(@NonNull LinearLayout rootView,
      @NonNull FeedItemLimitEditText etDescFeedPublish,
      @NonNull FeedPublishBottomView fpbvBottomFeedPublish,
      @NonNull RecyclerView rvContentFeedPublish) {
    this.rootView = rootView;
    this.etDescFeedPublish = etDescFeedPublish;
    this.fpbvBottomFeedPublish = fpbvBottomFeedPublish;
    this.rvContentFeedPublish = rvContentFeedPublish;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedViewPublishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets it supply layout params without attaching; parent must be
    // non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.feed_view_publish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedViewPublishBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block, leaving id set to the ID that was not found for
    // the message below.
    missingId: {
      id = R.id.et_desc_feed_publish;
      FeedItemLimitEditText etDescFeedPublish = ViewBindings.findChildViewById(rootView, id);
      if (etDescFeedPublish == null) {
        break missingId;
      }

      id = R.id.fpbv_bottom_feed_publish;
      FeedPublishBottomView fpbvBottomFeedPublish = ViewBindings.findChildViewById(rootView, id);
      if (fpbvBottomFeedPublish == null) {
        break missingId;
      }

      id = R.id.rv_content_feed_publish;
      RecyclerView rvContentFeedPublish = ViewBindings.findChildViewById(rootView, id);
      if (rvContentFeedPublish == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a LinearLayout.
      return new FeedViewPublishBinding((LinearLayout) rootView, etDescFeedPublish,
          fpbvBottomFeedPublish, rvContentFeedPublish);
    }
    // getResourceName converts the ID to its readable resource name so the exception identifies
    // the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
