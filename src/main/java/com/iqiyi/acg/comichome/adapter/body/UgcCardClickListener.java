/*
 * Receives clicks from the parts of a feed card; implementers get the clicked view, an item
 * position, an id or type, or an rseat string for tracking.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;

public interface UgcCardClickListener {
    void onFeedLikeClick(long itemId,boolean isLiked, String rseat,long type);

    void onFeedCommentClick(long type, String rseat);

    void onFeedVideoClick(int position, String rseat);

    void onFeedImageClick(int position);

    void onFeedContentClick(View view);

    void onFeedTopicClick(long id);

    void onMoreClick(View view);
}
