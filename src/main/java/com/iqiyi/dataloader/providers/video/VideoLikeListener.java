/*
 * Receives like and unlike outcomes and the like status for an episode; VideoNetWorkProvider
 * reports an unknown status as not liked with count -1.
 */
package com.iqiyi.dataloader.providers.video;

public interface VideoLikeListener {
    void onLikeSuccess(String productId, String episodeId, long likeCount);

    void onLikeFailed(String productId, String episodeId, Throwable e);

    void onDisLikeSuccess(String productId, String episodeId, long likeCount);

    void onDisLikeFailed(String productId, String episodeId, Throwable e);

    void onGetLikeStatus(String productId, String episodeId, boolean like, long num);
}
