/*
 * Static helpers that take a VideoDetailView first. The account, follow, status and like methods
 * have empty bodies. getEpisodeOf returns null for any view, the same value that VideoDetailView's
 * default getCurrentEpisode gives.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.dataloader.beans.video.EpisodeModel;

public final class VideoPresenterUtils {
    public static void onAccountUpdated(VideoDetailView videoDetailView, String uid, String name, String icon, long follows, boolean vip) {
    }

    public static void onFollowUpdated(VideoDetailView videoDetailView, String accountId, boolean followed) {

    }

    public static void onStatusChanged(VideoDetailView videoDetailView, String action) {

    }

    public static EpisodeModel getEpisodeOf(VideoDetailView videoDetailView) {
        return null;
    }

    public static void onLikeUpdated(VideoDetailView videoDetailView, String albumId, String episodeId, boolean likeFlag, long likeNum) {

    }
}
