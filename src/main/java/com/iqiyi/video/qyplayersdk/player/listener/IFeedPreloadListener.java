package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told about the feed videos the player core preloads: a play found its video in the preload
 * cache, or the core dropped a preloaded video.
 */
public interface IFeedPreloadListener {
    void onFeedCacheHit(String tvId);

    void onFeedDeletByBigCore(String tvId);
}
