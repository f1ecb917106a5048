/*
 * Deprecated episode fetcher holding a loading flag, pending and current episodes and an Rx
 * Disposable; each of its three callbacks throws a NullPointerException when called.
 */
package com.iqiyi.acg.comic.creader.loader.fetcher.impl;

import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import io.reactivex.disposables.Disposable;

@Deprecated
public class EpisodeFetcher {
    boolean loading;

    EpisodeItem pendingEpisode;
    EpisodeItem currentEpisode;

    Disposable subscription;

    public void onEpisodeChanged(EpisodeItem currentEpisode) {
        throw null;
    }

    public void onFetchSucceeded(EpisodeItem episodeItem) {
        throw null;
    }

    public void onFetchFailed(int curNum, String msg) {
        throw null;
    }
}
