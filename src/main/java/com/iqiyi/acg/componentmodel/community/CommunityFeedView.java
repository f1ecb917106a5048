/*
 * Contract for a community feed view that a host attaches into a ViewGroup, configures (source
 * page, rpage, product id, flags), refreshes, clears and releases; FeedViewCallback carries header
 * clicks and circle or tag refresh requests back.
 */
package com.iqiyi.acg.componentmodel.community;

import android.view.ViewGroup;

public interface CommunityFeedView {
    void setSourcePage(int page);

    boolean attachFeedView(ViewGroup viewGroup, int i, ViewGroup.LayoutParams layoutParams);

    void setRPage(String rpage);

    void setCallback(FeedViewCallback callback);

    void refresh();

    void setFeedFlags(int feedFlag);

    boolean isFeedFlagSet(int feedFlag);

    void setProductId(String productId);

    void release();

    void clear();

    int getViewHight();

    interface FeedViewCallback {

        void onHeaderViewClick(long identiId);

        void notifyProductCircleViewRefresh(long circleId);

        void notifyProductTagViewRefresh(String productId, String tag, int pageSite);
    }
}
