/*
 * Holds a static feed handler that receives an item click listener, a feed model and that item's
 * list position.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.dataloader.beans.community.FeedModel;

public final class FeedUtils {

    public static void handleFeed(HistoryRecyclerAdapter.ItemClickListener listener, final FeedModel feedModel, int position) {
    }
}
