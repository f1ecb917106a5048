/*
 * Final class of static helpers taking a FeedViewCallback plus a circle id, or a product id, tag
 * and site.
 */
package com.iqiyi.acg.componentmodel.community;

public final class CommunityNotifier {

    public static void notifyCircleRefresh(CommunityFeedView.FeedViewCallback callback, long circleId) {
    }

    public static void notifyTagRefresh(CommunityFeedView.FeedViewCallback callback, String productId, String tag, int site) {
    }
}
