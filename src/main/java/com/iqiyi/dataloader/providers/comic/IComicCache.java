/*
 * Write-side contract for a comic cache: it stores complete episode lists, catalog summaries,
 * details and timed benefit prices, each with a LoadStrategy handed to the implementation.
 */
package com.iqiyi.dataloader.providers.comic;

import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.strategy.LoadStrategy;

import java.util.List;

public interface IComicCache {

    void saveCompleteEpisode(List<EpisodeItem> episode, LoadStrategy strategy);

    void saveAbsCatalog(ComicCatalog cBean, LoadStrategy strategy);

    void saveDetail(ComicDetailNBean cBean, LoadStrategy strategy);

    void saveComicBenefitPrice(ComicPriceLimitTimeBean cBean, LoadStrategy strategy);

}
