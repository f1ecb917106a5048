package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.dataloader.beans.video.EpisodeModel;

/**
 * What the vertical video page offers on top of the player host: its episode panel, comment
 * dialog, task countdowns and the buy and like actions.
 */
public interface IVerticalVideoHost {

    boolean isUpdatingTv();

    boolean isVip();

    void pausePlayer();

    void showEpisodePanel();

    void showCommentFragment();

    int getMediaType();

    int getPlayerType();

    void sendPingBack(String block, String r, String shareType);

    String getEpisodeTitle();

    String getPageFrom();

    void selectEpisode(EpisodeModel episodeModel);

    void onEpisodeChanged(EpisodeModel episodeModel, boolean showControl);

    void onBuyClick();

    void onBuyFunClick();

    void onLoadingShown();

    void onLikeChanged(boolean isLike);

    void onVideoPaused();

    void onPlayerResumed();
}
