/*
 * Argument-free callbacks for follow, user and blank-area taps and cached-feed deletion on a feed
 * item.
 */
package com.iqiyi.commonwidget.feed;

public interface OnFeedItemUserListener {
    void onFollowClick();

    void onUserClick();

    void onEmptyClick();

    void onEmptyLongClick();

    void deleteCacheFeed();

}
