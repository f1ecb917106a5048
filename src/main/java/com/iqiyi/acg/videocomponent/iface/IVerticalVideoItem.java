/*
 * Comment and like click callbacks from a vertical video item, each passing its episode.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.dataloader.beans.video.EpisodeModel;

public interface IVerticalVideoItem {
    void videoCommentClick(EpisodeModel episodeModel);
    void videoLikeClick(EpisodeModel episodeModel);
}
