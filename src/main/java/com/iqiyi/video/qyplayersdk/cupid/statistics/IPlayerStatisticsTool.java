package com.iqiyi.video.qyplayersdk.cupid.statistics;

/**
 * The ad views' own statistics (ViewPointADAdapter sends its buy click through it, the mraid ad
 * view its show, content click, volume and play/pause clicks).
 */
public interface IPlayerStatisticsTool {
    void onStatisticViewPointAdBuyClick();

    /** The ad shows on the full (landscape) player. */
    void onStatisticShowLandAd();

    /** The ad shows on the half (portrait) player, for the video of this channel, album and tv id. */
    void onStatisticShowPortraitAd(String channelId, String albumId, String tvId);

    /** The ad's content is clicked; type tells the kind of ad (2 the mraid ad). */
    void onStatisticsClickAdContent(boolean isLandscape, int type);

    /** The ad's volume button is clicked; mute is the new state. */
    void onStatisticAdVolumeButtonClick(boolean isLandscape, boolean mute, int type);

    /** The ad's play/pause button is clicked. */
    void onStatisticPlayPauseClick(boolean isLandscape);
}
