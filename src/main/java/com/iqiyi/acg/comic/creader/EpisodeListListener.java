/*
 * Callbacks that each receive a list of EpisodeItem, for load, change and selection events.
 */
package com.iqiyi.acg.comic.creader;

import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.List;

public interface EpisodeListListener {
    void onEpisodesLoaded(List<EpisodeItem> items);

    void onEpisodesChanged(List<EpisodeItem> items);

    void onEpisodesSelected(List<EpisodeItem> items);
}
