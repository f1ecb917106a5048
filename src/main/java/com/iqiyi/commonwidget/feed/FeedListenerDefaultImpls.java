/*
 * Static helpers behind FeedItemListener's default methods: they adapt FeedModel-based calls to
 * the listener's String-based methods and answer the login check from the global user module. The
 * onFeed* methods are aliases that forward to the dispatch* ones.
 */
package com.iqiyi.commonwidget.feed;

import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.dataloader.beans.community.FeedModel;

public final class FeedListenerDefaultImpls {

    public static boolean isLoginRequired(FeedItemListener listener) {
        // True only when a user is logged in and not prohibited; the listener argument is not
        // read.
        return UserInfoModule.isLogin() && !UserInfoModule.isProhibited();
    }

    public static void dispatchFollowClick(
            FeedItemListener listener, String uid, FeedModel model, String rPage) {
        listener.onFeedFollowClick(uid, rPage);
    }

    public static void dispatchLikeClick(
            FeedItemListener listener, FeedModel feedModel, String rpageStr, boolean isLike, int count) {
        // String concatenation turns the feed id into text, so a feedId of 123 becomes "123"; a
        // null feedModel throws here.
        listener.onFeedLikeClick(feedModel.feedId + "", rpageStr, isLike, count);
    }

    /** dispatchFollowClick under the interface method's name (the listeners that call the default body). */
    public static void onFeedFollowClick(
            FeedItemListener listener, String uid, FeedModel model, String rPage) {
        dispatchFollowClick(listener, uid, model, rPage);
    }

    /** dispatchLikeClick under the interface method's name. */
    public static void onFeedLikeClick(
            FeedItemListener listener, FeedModel feedModel, String rpageStr, boolean isLike, int count) {
        dispatchLikeClick(listener, feedModel, rpageStr, isLike, count);
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void dispatchDeprecatedLike(
            FeedItemListener listener, String feedId, String rpageStr, boolean isLike, int count) {
    }
}
