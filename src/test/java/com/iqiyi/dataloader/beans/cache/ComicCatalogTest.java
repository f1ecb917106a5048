package com.iqiyi.dataloader.beans.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The memory cache hands out copies of a comic's catalog, so what a reader does to its copy's
 * episodes stays out of the cached catalog.
 */
public class ComicCatalogTest {

    @Test
    public void aCopysEpisodesAreItsOwn() {
        EpisodeItem episode = new EpisodeItem();
        episode.episodeId = "e1";
        episode.authStatus = EpisodeItem.AUTH_STATUS_UNPAID;
        ComicCatalog cached = new ComicCatalog();
        cached.episodeItemList = new ArrayList<>();
        cached.episodeItemList.add(episode);

        ComicCatalog copy = cached.copy();
        copy.episodeItemList.get(0).authStatus = EpisodeItem.AUTH_STATUS_PAID;
        copy.episodeItemList.add(new EpisodeItem());

        assertEquals(1, cached.episodeItemList.size());
        assertEquals(EpisodeItem.AUTH_STATUS_UNPAID, cached.episodeItemList.get(0).authStatus);
    }
}
