package com.iqiyi.acg.comic.creader.core.base;

import com.iqiyi.dataloader.beans.cache.EpisodeItem;

/**
 * What CReaderFetcher tells the reader about one episode's data: fetched from the network, failed,
 * or ready to show (from the network or already complete locally).
 */
public interface FetchCallback {
    void onLoaded(EpisodeItem episodeItem);

    void onFailed(int code, String msg);

    void onSuccess(EpisodeItem episodeItem);
}
