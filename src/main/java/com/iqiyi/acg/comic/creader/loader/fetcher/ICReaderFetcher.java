/*
 * Callback contract for fetch results: a loading notice, success with the episode, or failure with
 * a code and message.
 */
package com.iqiyi.acg.comic.creader.loader.fetcher;

import com.iqiyi.dataloader.beans.cache.EpisodeItem;

public interface ICReaderFetcher {
    interface ICReaderFetcherCallback {
        void onLoading(EpisodeItem episodeItem);
        void onLoadSuccess(EpisodeItem episodeItem);
        void onLoadFailed(int errorCode, String message);
    }
}
