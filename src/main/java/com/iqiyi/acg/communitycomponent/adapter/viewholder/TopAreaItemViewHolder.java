/*
 * Builds a stack of pinned feed rows inside topAreaLayout, inflating one row for each feed that
 * has top info and labelling it with the feed's title, or its description if the title is empty.
 * Tapping a row sends a video feed to FeedItemListener.onVideoClick and any other feed to
 * onFeedContentClick, then sends a click pingback. setFeedListener must be called with a non-null
 * listener before bindFeeds, because bindFeeds draws nothing without it.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.feed.FeedItemActionListener;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

public class TopAreaItemViewHolder extends RecyclerView.ViewHolder {
    private ConstraintLayout container;
    private LinearLayout topAreaLayout;
    private FeedItemListener feedContentListener;

    private FeedItemActionListener feedListener;

    public TopAreaItemViewHolder(@NonNull View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.cl_top_area);
        topAreaLayout = itemView.findViewById(R.id.ll_top_area);
    }

    /**
     * A null argument is ignored, so the previous content listener stays in place.
     */
    public void setFeedContentListener(FeedItemListener listener) {
        if (listener != null) {
            this.feedContentListener = listener;
        }
    }

    public void setFeedListener(FeedItemActionListener listener) {
        this.feedListener = listener;
    }

    public void bindFeeds(List<FeedModel> feeds) {
        // Both an empty list and a missing feedListener return before the old rows are removed, so
        // the rows from the last bind stay on screen.
        if (CollectionUtils.isEmpty(feeds) || feedListener == null) {
            return;
        }
        // Clears the rows from the previous bind so that rebinding does not stack duplicates.
        topAreaLayout.removeAllViews();
        for (int pos = 0; pos < feeds.size(); pos++) {
            FeedModel feed = feeds.get(pos);
            // The "show" pingback goes out for every entry, before the filter below, so entries
            // that get no row are reported too.
            reportFeedEvent(String.valueOf(feed.feedId), "show");
            if (feed == null || TextUtils.isEmpty(String.valueOf(feed.feedId)) || TextUtils.isEmpty(feed.getTopInfo())) {
                continue;
            }
            View topFeedView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_feed_top, topAreaLayout, false);
            TextView tvTitle = topFeedView.findViewById(R.id.tv_feed_top);
            tvTitle.setText(buildTopInfoText(feed));
            topFeedView.setOnClickListener(v -> {
                if (feedContentListener != null) {
                    // Video feeds pass the fixed arguments 1, false, false; other feeds pass their
                    // id as a string.
                    if (feed.hasVideo()) {
                        feedContentListener.onVideoClick(1, feed, false, false);
                    } else {
                        feedContentListener.onFeedContentClick(String.valueOf(feed.feedId), feed, false);
                    }
                }
                // The click pingback is sent even when no content listener is set.
                reportFeedEvent(String.valueOf(feed.feedId), "click");
            });
            topAreaLayout.addView(topFeedView);
        }
    }

    /**
     * The circleId parameter carries the feed id. Block and seat are fixed. A "click" reports
     * position 0, and any other event is treated as an exposure at the adapter position.
     */
    private void reportFeedEvent(String circleId, String event) {
        if (feedListener != null) {
            PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
            pingbackBuilder.setContext(itemView.getContext());
            pingbackBuilder.setItemId(circleId);
            pingbackBuilder.setBlock("hot_pictext_top");
            pingbackBuilder.setSeat("0");
            if (event.equals("click")) {
                feedListener.onClick(pingbackBuilder, 0);
            } else {
                feedListener.onBind(pingbackBuilder, getAdapterPosition());
            }
        }
    }

    /**
     * Prefers the title, then the description, and returns "" when both are empty.
     */
    private String buildTopInfoText(FeedModel feedModel) {
        String topInfo = "";
        if(!TextUtils.isEmpty(feedModel.getTitle())){ // 如果title不为空，那么显示title
            topInfo = feedModel.getTitle();
        } else if(!TextUtils.isEmpty(feedModel.description)){// 如果title为空，那么优先展示 description
            topInfo = feedModel.getDescription();
        }
        return topInfo;
    }
}
