/*
 * Callbacks for actions on a recommended user's card: user and blank-area taps, a blank-area long
 * press, cache delete and follow.
 */
package com.iqiyi.commonwidget.feed;

public interface RecommendUserActionListener {
    // 点击用户区
    void onUserClick();

    // 点击用户区下方空白区域
    void onEmptyClick();

    // 长按用户区下方空白区域
    void onEmptyLongClick();

    // 删除上一个界面不需要的data
    void deleteCacheFeed();

    // 点击关注
    void onFollowClick();

}
