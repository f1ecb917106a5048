package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.dataloader.beans.video.EpisodeModel;

/**
 * The video page as its parts see it: what kind of video it shows, whether comments show, and the
 * page's answers to a new video id or a chosen episode.
 */
public interface VideoPageCallback {
    boolean isEpisodeProgram();

    boolean isCommentDisplayEnable();

    boolean isCommunityVideo();

    void closePage();

    void onVideoIdChanged(String videoId);

    void onEpisodeClick(EpisodeModel episodeModel, boolean fromUser);
}
