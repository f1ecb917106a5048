package com.iqiyi.dataloader.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The reader gets a comic's catalog from the cache and then from the network; ComicProviderDelegate
 * lets the second through only when ComicCatalogUtils.isSameCatalog says it changed, and the
 * catalog stores answer only for catalogs that hold the episode asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicCatalogUtilsTest {

    private static EpisodeItem episode(String episodeId, int authStatus) {
        EpisodeItem item = new EpisodeItem();
        item.comicsId = "c1";
        item.episodeId = episodeId;
        item.authStatus = authStatus;
        return item;
    }

    private static ComicCatalog catalog(EpisodeItem... episodes) {
        ComicCatalog catalog = new ComicCatalog();
        catalog.comicId = "c1";
        catalog.episodeCount = 2;
        catalog.episodeItemList = new ArrayList<>(Arrays.asList(episodes));
        return catalog;
    }

    @Test
    public void anEpisodeBoughtSinceTheCachedCatalogIsAChange() {
        ComicCatalog cached = catalog(episode("e1", EpisodeItem.AUTH_STATUS_FREE),
                episode("e2", EpisodeItem.AUTH_STATUS_UNPAID));
        ComicCatalog fresh = catalog(episode("e1", EpisodeItem.AUTH_STATUS_FREE),
                episode("e2", EpisodeItem.AUTH_STATUS_PAID));
        ComicCatalog same = catalog(episode("e1", EpisodeItem.AUTH_STATUS_FREE),
                episode("e2", EpisodeItem.AUTH_STATUS_UNPAID));

        assertFalse(ComicCatalogUtils.isSameCatalog(cached, fresh));
        assertTrue(ComicCatalogUtils.isSameCatalog(cached, same));
    }

    @Test
    public void anAnswerWithoutEpisodesKeepsTheCatalogAndMoreEpisodesReplaceIt() {
        ComicCatalog cached = catalog(episode("e1", EpisodeItem.AUTH_STATUS_FREE));

        assertTrue(ComicCatalogUtils.isSameCatalog(cached, catalog()));
        assertFalse(ComicCatalogUtils.isSameCatalog(cached,
                catalog(episode("e1", EpisodeItem.AUTH_STATUS_FREE), episode("e2", EpisodeItem.AUTH_STATUS_FREE))));
        assertFalse(ComicCatalogUtils.isSameCatalog(cached, catalog(episode("e9", EpisodeItem.AUTH_STATUS_FREE))));
    }

    @Test
    public void aCatalogAnswersOnlyForItsOwnEpisodes() {
        ComicCatalog cached = catalog(episode("e1", EpisodeItem.AUTH_STATUS_FREE));

        assertTrue(ComicCatalogUtils.hasEpisode(cached, "e1"));
        assertTrue(ComicCatalogUtils.hasEpisode(cached, ""));
        assertFalse(ComicCatalogUtils.hasEpisode(cached, "e2"));
        assertFalse(ComicCatalogUtils.hasEpisode(catalog(), ""));
        assertFalse(ComicCatalogUtils.allHavePictures(cached.episodeItemList));
    }
}
