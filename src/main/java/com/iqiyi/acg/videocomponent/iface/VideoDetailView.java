/*
 * Contract for a video detail page. It combines FullVideoView's actions, play-data checks,
 * control, VIP and video-info methods with VideoControlCallback. It adds episode list state,
 * episode selection, loading, paging index and login queries, with several update hooks defaulting
 * to no-ops.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.List;
import java.util.Map;

public interface VideoDetailView extends FullVideoView, VideoControlCallback {
    List<EpisodeModel> getEpisodeList();

    /**
     * Defaults to null, so callers must handle a page that reports no current episode.
     */
    default EpisodeModel getCurrentEpisode(){return null;}

    void onPageLoaded();

    boolean isPlayingEpisode();

    default void onTitleChanged(String title) {
    }

    boolean isLoadingEpisodes();

    boolean hasEpisodes();

    void onEpisodesReady();

    void onEpisodeSelected(EpisodeModel episodeModel, boolean loadNow);

    void onParamsReady(Map<String, String> params);

    boolean isLogin();

    default void onAccountUpdated(String uid, String name, String icon, long follows, boolean vip) {

    }

    default void onLikeUpdated(String albumId, String episodeId, boolean likeFlag, long likeNum) {

    }

    void setLoading(boolean loading);

    int getCurrentIndex();

    /**
     * The page's VIDEO_TYPE: 0 a normal (landscape) video, 1 a vertical one.
     */
    int getVideoMode();

    int getEpisodeCount();

    /**
     * These have the same signatures as in IBaseVideoPresenter, though this interface does not
     * extend it. A class implementing both needs only one method for each pair.
     */
    void queryVideoDetailSuccess(VideoDetailBean videoDetailModel);

    void queryVideoDetailError(String s);

    default void onUpdateAssociateFollowStatus(String uid, boolean followed) {

    }

    void toLogin();

    /**
     * Declared again from VideoInfoProvider, which FullVideoView extends.
     */
    @Override
    String getVideoUpdateTitle();
}
