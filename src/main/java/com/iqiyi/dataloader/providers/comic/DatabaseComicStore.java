/*
 * Reads and writes comic detail, catalog and episode data in the local database through the comic
 * DAO, with CacheTimeUtils timestamps deciding whether a stored copy may be used. Each fetch
 * returns a cold Observable. It completes empty when the copy is expired and the network is
 * available, or when nothing usable is stored; otherwise it emits one value. Detail and catalog
 * hits are passed to an optional next ComicCacheSink, so a database read also fills the later
 * layer. Each save writes only when the strategy asks for database caching, then marks the key's
 * timestamp that the fetches test.
 */
package com.iqiyi.dataloader.providers.comic;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.dataloader.strategy.LoadStrategy;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;
import com.iqiyi.dataloader.utils.DataTypeConverter;
import com.iqiyi.dataloader.utils.CacheTimeUtils;
import com.iqiyi.dataloader.utils.AppUserUtils;
import com.iqiyi.dataloader.utils.ComicCatalogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseComicStore implements ComicCacheSink {
    /**
     * Keys every read, write and timestamp, except in fetchEpisodes, whose own comicId parameter
     * hides this field.
     */
    private String comicId;
    /**
     * May be null, in which case nothing is forwarded.
     */
    private ComicCacheSink nextSink;

    public DatabaseComicStore(String comicId, ComicCacheSink nextSink) {
        this.comicId = comicId;
        this.nextSink = nextSink;
    }

    /**
     * The lambda calls getCacheExpireThreshold without a null check, so callers must pass a
     * non-null loadStrategy.
     */
    public Observable<ComicDetailNBean> fetchDetail(final LoadStrategy loadStrategy) {
        return Observable.create((ObservableOnSubscribe<ComicDetailNBean>) e -> {
            //缓存过期（或者没有cache）且网络可用时，不读本地缓存，直接去请求
            boolean cacheExpired = CacheTimeUtils.isCacheExpired(AppUserUtils.joinKeys("comic_detail", comicId),
                    loadStrategy.getCacheExpireThreshold());
            if (cacheExpired && NetUtils.isNetworkAvailable()) {
                e.onComplete();
                return;
            }
            ComicDetailNBean detailNBean = loadDetail(comicId);
            if (e.isDisposed()) {
                return;
            }
            if (detailNBean != null) {
                e.onNext(detailNBean);
            }
            e.onComplete();
        }).doOnNext(detail -> forwardDetail(detail, loadStrategy));
    }

    @Override
    public void saveDetail(ComicDetailNBean detail, LoadStrategy loadStrategy) {
        // The timestamp is marked after the insert, so expiry counts from the time of this write.
        if (loadStrategy != null && loadStrategy.isCacheToDb()) {
            CartoonDatabaseManager.getInstance().getComicDao().insertComicDetail(DataTypeConverter.toComicDetailDBean(detail));
            CacheTimeUtils.markCacheUpdated(AppUserUtils.joinKeys("comic_detail", comicId));
        }
    }

    /**
     * A stored catalog is emitted only if ComicCatalogUtils.hasEpisode accepts it for episodeId.
     * Otherwise the stream completes empty, the same as when nothing is stored; loadCatalog can
     * also return null.
     */
    public Observable<ComicCatalog> fetchCatalog(final LoadStrategy loadStrategy, final String episodeId) {
        return Observable.create((ObservableOnSubscribe<ComicCatalog>) e -> {
            //缓存过期（或者没有cache）且网络可用时，不读本地缓存，直接去请求
            boolean cacheExpired = CacheTimeUtils.isCacheExpired(AppUserUtils.joinKeys("comic_catalog", comicId), loadStrategy.getCacheExpireThreshold());
            if (cacheExpired && NetUtils.isNetworkAvailable()) {
                e.onComplete();
                return;
            }
            ComicCatalog catalog = loadCatalog(comicId);
            if (e.isDisposed()) {
                return;
            }
            if (ComicCatalogUtils.hasEpisode(catalog, episodeId)) {
                e.onNext(catalog);
            }
            e.onComplete();
        }).doOnNext(catalog -> forwardCatalog(catalog, loadStrategy));
    }

    @Override
    public void saveCatalog(ComicCatalog catalog, LoadStrategy loadStrategy) {
        if (loadStrategy != null && loadStrategy.isCacheToDb()) {
            // Flattens the catalog into one catalog row, one row per episode and one row per
            // picture; each picture row is tagged with this comicId and its episode's id.
            ComicCatalogDBean comicCatalogDBean = DataTypeConverter.CatalogConverter.catalogToDb(catalog);
            List<ComicCatalogEpisodeDBean> episodeDBeans = new ArrayList<>();

            List<ComicCatalogPictureDBean> allPicDbs = new ArrayList<>();
            // episodeItemList is iterated without a null check, so it must be non-null. An episode
            // with no pictures still gets its episode row.
            for (EpisodeItem episode : catalog.episodeItemList) {
                episodeDBeans.add(DataTypeConverter.CatalogConverter.episodeToDb(episode));
                if (CollectionUtils.isEmpty(episode.pictureItems)) {
                    continue;
                }
                for (PictureItem pictureDB : episode.pictureItems) {
                    allPicDbs.add(DataTypeConverter.CatalogConverter.pictureToDb(pictureDB, comicId, episode.episodeId));
                }
            }
            // The delete runs before the insert; done the other way round, it would remove the
            // rows just written.
            CartoonDatabaseManager.getInstance().getComicDao().deleteCatalog(catalog.comicId);
            CartoonDatabaseManager.getInstance().getComicDao().insertCatalog(comicCatalogDBean, episodeDBeans, allPicDbs);
            //保存成功
            CacheTimeUtils.markCacheUpdated(AppUserUtils.joinKeys("comic_catalog", comicId));
        }
    }

    /**
     * Uses its own "comic_complete_episode" timestamp, which only saveEpisodes marks, so catalog
     * saves do not refresh it.
     */
    public Observable<List<EpisodeItem>> fetchEpisodes(final String comicId, final String refEpisodeId, final int upCount, final int downCount, final LoadStrategy loadStrategy) {
        return Observable.create(e -> {
            //缓存过期（或者没有cache）且网络可用时，不读本地缓存，直接去请求
            boolean cacheExpired = CacheTimeUtils.isCacheExpired(AppUserUtils.joinKeys("comic_complete_episode", comicId),
                    loadStrategy.getCacheExpireThreshold());
            if (cacheExpired && NetUtils.isNetworkAvailable()) {
                e.onComplete();
                return;
            }
            List<EpisodeItem> episodeItems = loadEpisodes(comicId);
            if (episodeItems != null && episodeItems.size() > 0) {
                int refIndex = 0;
                // If refEpisodeId is empty or matches no episode, refIndex stays 0 and the window
                // starts at the first episode. Null entries are skipped during the search.
                if (!TextUtils.isEmpty(refEpisodeId)) {
                    int episodeSize = episodeItems.size();
                    for (int i = 0; i < episodeSize; i++) {
                        EpisodeItem episodeItem = episodeItems.get(i);
                        if (episodeItem == null) {
                            continue;
                        }
                        if (TextUtils.equals(refEpisodeId, episodeItem.episodeId)) {
                            refIndex = i;
                            break;
                        }
                    }
                }
                // the same range is taken on both sides of the reference episode
                int range = Math.max(1, downCount);
                // Example: with 20 episodes, refIndex 5 and downCount 2, range is 2, start is 3
                // and end is 8, giving episodes 3 to 7. With refIndex 0 the window is 0 to 2. A
                // downCount of 0 or less still gives a range of 1.
                int startIndex = Math.max(0, refIndex - range);
                int endIndex = Math.min(episodeItems.size(), refIndex + range + 1);
                // subList returns a view backed by the list from loadEpisodes, which nothing else
                // holds.
                episodeItems = episodeItems.subList(startIndex, endIndex);
            }
            // The window is emitted only when allHavePictures accepts it; otherwise the stream
            // completes with no item.
            if (ComicCatalogUtils.allHavePictures(episodeItems)) {
                e.onNext(episodeItems);
            }
            e.onComplete();
        });
    }

    @Override
    public void savePriceLimit(ComicPriceLimitTimeBean priceLimit, LoadStrategy loadStrategy) {

    }

    @Override
    public void saveEpisodes(List<EpisodeItem> episodes, LoadStrategy loadStrategy) {
        // Uses the same episode and picture flattening as saveCatalog, but writes no catalog row.
        if (loadStrategy != null && loadStrategy.isCacheToDb()) {
            List<ComicCatalogEpisodeDBean> episodeDBeans = new ArrayList<>();
            List<ComicCatalogPictureDBean> allPicDbs = new ArrayList<>();
            for (EpisodeItem episode : episodes) {
                episodeDBeans.add(DataTypeConverter.CatalogConverter.episodeToDb(episode));
                if (CollectionUtils.isEmpty(episode.pictureItems)) {
                    continue;
                }
                for (PictureItem pictureDB : episode.pictureItems) {
                    allPicDbs.add(DataTypeConverter.CatalogConverter.pictureToDb(pictureDB, comicId, episode.episodeId));
                }
            }
            CartoonDatabaseManager.getInstance().getComicDao().insertEpisodes(episodeDBeans, allPicDbs);
            CacheTimeUtils.markCacheUpdated(AppUserUtils.joinKeys("comic_complete_episode", comicId));
        }
    }

    private void forwardDetail(ComicDetailNBean detail, LoadStrategy loadStrategy) {
        if (nextSink != null) {
            nextSink.saveDetail(detail, loadStrategy);
        }
    }

    private void forwardCatalog(ComicCatalog catalog, LoadStrategy loadStrategy) {
        if (nextSink != null) {
            nextSink.saveCatalog(catalog, loadStrategy);
        }
    }

    private ComicDetailNBean loadDetail(String comicId) {
        return DataTypeConverter.toComicDetailNBean(CartoonDatabaseManager.getInstance().getComicDao().queryComicDetail(comicId));
    }

    /**
     * Returns null when no catalog row exists, and uses only the first row when there are several.
     * Episodes are converted without joining their picture rows, unlike in loadEpisodes.
     */
    public ComicCatalog loadCatalog(String comicId) {
        List<ComicCatalogDBean> catalogDBeans = CartoonDatabaseManager.getInstance().getComicDao().queryCatalogs(comicId);
        if (CollectionUtils.isEmpty(catalogDBeans)) {
            return null;
        }
        ComicCatalogDBean catalogDB = catalogDBeans.get(0);
        List<ComicCatalogEpisodeDBean> episodeDBeans = CartoonDatabaseManager.getInstance().getComicDao().queryEpisodes(comicId);
        List<EpisodeItem> episodes = new ArrayList<>();
        for (ComicCatalogEpisodeDBean episodeDBean : episodeDBeans) {
            episodes.add(DataTypeConverter.CatalogConverter.episodeFromDb(episodeDBean));
        }
        ComicCatalog comicCatalog = DataTypeConverter.CatalogConverter.catalogFromDb(catalogDB);
        comicCatalog.episodeItemList = episodes;
        return comicCatalog;
    }

    /**
     * Pictures are grouped by episode id once, then attached to each episode. An episode without
     * picture rows keeps whatever episodeFromDb set.
     */
    private List<EpisodeItem> loadEpisodes(String comicId) {
        Map<String, List<PictureItem>> picItemsMap = toPictureMap(CartoonDatabaseManager.getInstance().getComicDao().queryPictures(comicId));
        List<ComicCatalogEpisodeDBean> episodeDBeans = CartoonDatabaseManager.getInstance().getComicDao().queryEpisodes(comicId);
        List<EpisodeItem> episodeItems = new ArrayList<>();
        for (ComicCatalogEpisodeDBean episodeDBean : episodeDBeans) {
            EpisodeItem episodeItem = DataTypeConverter.CatalogConverter.episodeFromDb(episodeDBean);
            if (picItemsMap.containsKey(episodeDBean.episodeId)) {
                episodeItem.pictureItems = picItemsMap.get(episodeDBean.episodeId);
            }
            episodeItems.add(episodeItem);
        }
        return episodeItems;
    }

    @NonNull
    private Map<String, List<PictureItem>> toPictureMap(List<ComicCatalogPictureDBean> allPictures) {
        Map<String, List<PictureItem>> picItemsMap = new HashMap<>();
        for (ComicCatalogPictureDBean itemDB : allPictures) {
            PictureItem pictureItem = DataTypeConverter.CatalogConverter.pictureFromDb(itemDB);
            if (picItemsMap.containsKey(itemDB.episodeId)) {
                picItemsMap.get(itemDB.episodeId).add(pictureItem);
            } else {
                List<PictureItem> pictureItems = new ArrayList<>();
                pictureItems.add(pictureItem);
                picItemsMap.put(itemDB.episodeId, pictureItems);
            }
        }
        return picItemsMap;
    }

    /**
     * Static, so it needs no instance. It looks up the comic ids recorded for the current user and
     * deletes those comics' details and catalogs.
     */
    public static void clearUserComics() {
        List<String> comicIds = CartoonDatabaseManager.getInstance().getComicDao().queryUserComicIds(UserInfoModule.getUserId());
        CartoonDatabaseManager.getInstance().getComicDao().deleteComicDetails(comicIds);
        CartoonDatabaseManager.getInstance().getComicDao().deleteComicCatalogs(comicIds);
    }

}
