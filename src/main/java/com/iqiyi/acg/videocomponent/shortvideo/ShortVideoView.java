/*
 * Declares what a short video screen exposes beyond PlayDataChecker: card visibility and counts to
 * read, plus showing a video, toggling likes and refreshing follows.
 */
package com.iqiyi.acg.videocomponent.shortvideo;

import com.iqiyi.acg.videocomponent.iface.PlayDataChecker;
import com.iqiyi.dataloader.beans.video.ShortVideoBean;

public interface ShortVideoView extends PlayDataChecker {

    boolean isGroupWorkInfoShown();

    int getLikeCount();

    int getCommentCount();

    int getFollowCount();

    void showVideo(ShortVideoBean videoBean);

    void toggleLike(final String userId, ShortVideoBean videoBean);

    void refreshFollowStatus();

}
