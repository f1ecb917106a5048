/*
 * Receives comic data for storage; each method also takes the LoadStrategy that decides whether
 * the data is stored.
 */
package com.iqiyi.dataloader.providers.comic;

import com.iqiyi.dataloader.strategy.LoadStrategy;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.List;

/**
 * DatabaseComicStore passes detail and catalog values it reads from the database on to its next
 * sink.
 */
public interface ComicCacheSink {

    void saveDetail(ComicDetailNBean detail, LoadStrategy loadStrategy);

    void savePriceLimit(ComicPriceLimitTimeBean priceLimit, LoadStrategy loadStrategy);

    void saveCatalog(ComicCatalog catalog, LoadStrategy loadStrategy);

    void saveEpisodes(List<EpisodeItem> episodes, LoadStrategy loadStrategy);
}
