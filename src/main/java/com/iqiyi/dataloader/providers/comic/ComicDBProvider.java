/*
 * Database tier of a comic cache chain, scoped to a single cacheKey. Each load method returns a
 * lazy Observable that first checks a per-kind expiry timestamp. When that data has expired and
 * the network is up, the Observable completes empty so a network source can supply data. Otherwise
 * it reads rows through ComicCatalogDao, converts them with DataTypeConverter and emits them only
 * if they are present and valid. Loaded details and catalogs are passed to nextProvider's save
 * methods, which fills the upper tier on a database hit. Save methods write only when the strategy
 * allows saving to the database, and then refresh the matching timestamp, which the load checks
 * read later.
 */
package com.iqiyi.dataloader.providers.comic;

import androidx.annotation.NonNull;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseHelper;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean;
import com.iqiyi.acg.biz.cartoon.database.dao.ComicCatalogDao;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.dataloader.strategy.CacheStrategy;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.acg.biz.cartoon.model.ComicPriceLimitTimeBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;
import com.iqiyi.dataloader.utils.CacheExpiryUtils;
import com.iqiyi.dataloader.utils.CacheKeyUtils;
import com.iqiyi.dataloader.utils.DataTypeConverter;
import com.iqiyi.dataloader.utils.DataValidationUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComicDBProvider implements ComicDataSource {

    private String cacheKey;
    /**
     * May be null; the two forward helpers skip forwarding when it is.
     */
    private ComicDataSource nextProvider;

    public ComicDBProvider(String cacheKey, ComicDataSource nextProvider) {
        this.cacheKey = cacheKey;
        this.nextProvider = nextProvider;
    }

    private void forwardDetail(ComicDetailNBean detail, CacheStrategy strategy) {
        if (nextProvider != null) {
            nextProvider.saveDetail(detail, strategy);
        }
    }

    private void forwardCatalog(ComicCatalog catalog, CacheStrategy strategy) {
        if (nextProvider != null) {
            nextProvider.saveCatalog(catalog, strategy);
        }
    }

    /**===================    Comic detail info    ======================*/
    public Observable<ComicDetailNBean> loadDetail(final CacheStrategy strategy) {
        // Nothing runs until subscription, so the expiry check and the database read happen on
        // whatever scheduler the caller subscribes on.
        return Observable.create(new ObservableOnSubscribe<ComicDetailNBean>() {
            @Override
            public void subscribe(ObservableEmitter<ComicDetailNBean> emitter) throws Exception {
                boolean shouldContinue = CacheExpiryUtils.isExpired(CacheKeyUtils.buildKey("comic_detail", cacheKey), strategy.getExpireTime());

                // Decision table: expired and online completes empty; expired and offline reads
                // the database; not expired reads the database no matter the network. A null
                // strategy throws here, because getExpireTime is called on it.
                shouldContinue = shouldContinue && NetUtils.isNetworkAvailable(); // If offline, load from db any way

                if (shouldContinue) {
                    emitter.onComplete();
                    return;
                }

                ComicDetailNBean detail = loadDetailFromDb(cacheKey);

                // This check follows the blocking database read so that a result is not emitted to
                // a subscriber that has already disposed.
                if (emitter.isDisposed()) {
                    return;
                }

                // A missing row converts to null, which gives an empty completion rather than an
                // error.
                if (detail != null) {
                    emitter.onNext(detail);
                }

                emitter.onComplete();
            }
        }).doOnNext(new Consumer<ComicDetailNBean>() {
            // doOnNext runs for each emitted detail before downstream receives it, so the next
            // tier is written on every database hit.
            @Override
            public void accept(ComicDetailNBean detail) throws Exception {
                // Forward the detail to next detail provider
                forwardDetail(detail, strategy);
            }
        });
    }

    private ComicDetailNBean loadDetailFromDb(String cacheKey) {
        return DataTypeConverter.toComicDetail(CartoonDatabaseHelper.getInstance().getComicCatalogDao().queryComicDetail(cacheKey));
    }

    @Override
    public void saveDetail(ComicDetailNBean detail, CacheStrategy strategy) {
        // A null strategy, or one that does not save to the database, skips both the insert and
        // the timestamp refresh. Because the refresh runs after the insert, an insert that throws
        // leaves the old timestamp in place.
        if (strategy != null && strategy.isSaveToDb()) {
            CartoonDatabaseHelper.getInstance().getComicCatalogDao().insertComicDetail(DataTypeConverter.toComicDetailDBean(detail));
            CacheExpiryUtils.refreshTimestamp(CacheKeyUtils.buildKey("comic_detail", cacheKey));
        }
    }

    /**=================    Comic catalog info    ======================*/
    public Observable<ComicCatalog> loadCatalog(final CacheStrategy strategy,
                                                final String initEpisodeIndex) {
        // Same gate as loadDetail, but it uses the "comic_catalog" timestamp; a catalog that
        // passes the check is forwarded to nextProvider through doOnNext.
        return Observable.create(new ObservableOnSubscribe<ComicCatalog>() {
            @Override
            public void subscribe(ObservableEmitter<ComicCatalog> emitter) throws Exception {
                boolean shouldContinue = CacheExpiryUtils.isExpired(CacheKeyUtils.buildKey("comic_catalog", cacheKey), strategy.getExpireTime());

                shouldContinue = shouldContinue && NetUtils.isNetworkAvailable(); // If offline, load from db any way

                if (shouldContinue) {
                    emitter.onComplete();
                    return;
                }

                ComicCatalog catalog = loadCatalogFromDb(cacheKey);

                if (emitter.isDisposed()) {
                    return;
                }

                // Validity is judged together with initEpisodeIndex, so the same stored catalog
                // can be emitted for one index and skipped for another.
                if (DataValidationUtils.isCatalogValid(catalog, initEpisodeIndex)) {
                    emitter.onNext(catalog);
                }

                emitter.onComplete();
            }
        }).doOnNext(catalog -> forwardCatalog(catalog, strategy));
    }

    @Override
    public void saveCatalog(ComicCatalog catalog, CacheStrategy strategy) {
        if (strategy != null && strategy.isSaveToDb()) {
            // Requires a non-null catalog with a non-null episodeItemList, because the loop below
            // dereferences both.
            ComicCatalogDBean catalogDB = DataTypeConverter.CatalogConverter.toCatalogDBean(catalog);

            List<ComicCatalogEpisodeDBean> episodeDBList = new ArrayList<>();
            List<ComicCatalogPictureDBean> pictureDBList = new ArrayList<>();
            // The nested tree is flattened into two row lists. Each picture row is tagged with
            // cacheKey and its episodeId, which lets groupPicturesByEpisode rebuild the tree on
            // read.
            for (EpisodeItem episode : catalog.episodeItemList) {
                episodeDBList.add(DataTypeConverter.CatalogConverter.toEpisodeDBean(episode));
                // An episode without pictures still gets its own episode row; only the picture
                // loop is skipped.
                if (CollectionUtils.isEmpty(episode.pictureItems)) {
                    continue;
                }
                for (PictureItem picture : episode.pictureItems) {
                    pictureDBList.add(DataTypeConverter.CatalogConverter.toPictureDBean(picture, cacheKey, episode.episodeId));
                }
            }

            // The delete on catalog.comicId runs before the insert, so the new rows are written
            // only after the stored catalog has been removed.
            CartoonDatabaseHelper.getInstance().getComicCatalogDao().deleteCatalog(catalog.comicId);

            CartoonDatabaseHelper.getInstance().getComicCatalogDao().insertCatalog(catalogDB, episodeDBList, pictureDBList);
            CacheExpiryUtils.refreshTimestamp(CacheKeyUtils.buildKey("comic_catalog", cacheKey));
        }
    }

    /**
     * Returns null when no catalog row exists for the key. Episodes are converted without
     * attaching picture rows here, unlike in queryEpisodes.
     */
    public ComicCatalog loadCatalogFromDb(String cacheKey) {
        List<ComicCatalogDBean> catalogDBList = CartoonDatabaseHelper.getInstance().getComicCatalogDao().queryCatalogs(cacheKey);
        if (CollectionUtils.isEmpty(catalogDBList)) {
            return null;
        }
        // If several catalog rows match, only the first is used.
        ComicCatalogDBean catalogDB = catalogDBList.get(0);
        List<ComicCatalogEpisodeDBean> episodeDBList = CartoonDatabaseHelper.getInstance().getComicCatalogDao().queryCatalogEpisodes(cacheKey);
        List<EpisodeItem> episodeItems = new ArrayList<>();
        for (ComicCatalogEpisodeDBean episodeDB : episodeDBList) {
            episodeItems.add(DataTypeConverter.CatalogConverter.toEpisodeItem(episodeDB));
        }
        ComicCatalog ctaCatalog = DataTypeConverter.CatalogConverter.toComicCatalog(catalogDB);
        ctaCatalog.episodeItemList = episodeItems;
        return ctaCatalog;
    }

    /**==================    Comic episodes    ======================*/
    public Observable<List<EpisodeItem>> loadEpisodesByItem(final CacheStrategy strategy,
                                                            final EpisodeItem anchor,
                                                            final int before) {
        // anchor must be non-null; its episodeOrder becomes the start order and before becomes the
        // range.
        return loadEpisodesByRange(strategy, anchor.episodeOrder, before);
    }

    private Observable<List<EpisodeItem>> loadEpisodesByRange(
            final CacheStrategy strategy,
            final int startOrder,
            final int range) {
        return Observable.create(emitter1 -> {
            // This gate uses the "comic_complete_episode" timestamp, which saveEpisodes refreshes.
            boolean shouldContinue = CacheExpiryUtils.isExpired(CacheKeyUtils.buildKey("comic_complete_episode", cacheKey), strategy.getExpireTime());

            shouldContinue = shouldContinue && NetUtils.isNetworkAvailable(); // If offline, load from db any way

            if (shouldContinue) {
                emitter1.onComplete();
                return;
            }

            List<EpisodeItem> completeEpisodeList = new ArrayList<>();

            ComicCatalogDao dao = CartoonDatabaseHelper.getInstance().getComicCatalogDao();
            List<ComicCatalogDBean> catalogDB = dao.queryCatalogs(cacheKey);

            // Episodes are queried only when a catalog row exists for the key; otherwise the list
            // stays empty and the stream completes without emitting.
            if (!CollectionUtils.isEmpty(catalogDB)) {
                completeEpisodeList = queryEpisodes(dao, cacheKey, startOrder, range);
            }

            if (emitter1.isDisposed()) {
                return;
            }

            // Both checks must pass: for example, a non-empty list that fails isEpisodeListValid
            // is dropped and the stream completes empty.
            if (!CollectionUtils.isEmpty(completeEpisodeList) && DataValidationUtils.isEpisodeListValid(completeEpisodeList)) {
                emitter1.onNext(completeEpisodeList);
            }

            emitter1.onComplete();
        });
    }

    @Override
    public void saveEpisodes(List<EpisodeItem> episodes, CacheStrategy strategy) {
        if (strategy != null && strategy.isSaveToDb()) {
            List<ComicCatalogEpisodeDBean> episodeDBList = new ArrayList<>();
            List<ComicCatalogPictureDBean> pictureDBList = new ArrayList<>();
            for (EpisodeItem episode : episodes) {
                episodeDBList.add(DataTypeConverter.CatalogConverter.toEpisodeDBean(episode));
                if (!CollectionUtils.isEmpty(episode.pictureItems)) {
                    for (PictureItem picture : episode.pictureItems) {
                        pictureDBList.add(DataTypeConverter.CatalogConverter.toPictureDBean(picture, cacheKey, episode.episodeId));
                    }
                }
            }

            CartoonDatabaseHelper.getInstance().getComicCatalogDao().insertEpisodes(episodeDBList, pictureDBList);
            CacheExpiryUtils.refreshTimestamp(CacheKeyUtils.buildKey("comic_complete_episode", cacheKey));
        }
    }

    private List<EpisodeItem> queryEpisodes(ComicCatalogDao dao, String referenceCode, int startOrder, int range) {
        // All pictures for the comic are loaded, not just those in the requested range; they are
        // then indexed by episode so each episode's lookup is one map access.
        List<ComicCatalogPictureDBean> pictureDBS = dao.queryCatalogPictures(referenceCode);

        Map<String, List<PictureItem>> pictureArrayMap = groupPicturesByEpisode(pictureDBS);

        // Retrieve one more record than requested.
        int loadCount = range + 1;

        // For example, startOrder 5 and range 10 pass loadCount 11 to the DAO.
        List<ComicCatalogEpisodeDBean> episodeDBS = dao.queryEpisodesFromOrder(referenceCode, startOrder, loadCount);

        List<EpisodeItem> episodeItemList = new ArrayList<>();
        for (ComicCatalogEpisodeDBean episodeDB : episodeDBS) {
            EpisodeItem episodeItem = DataTypeConverter.CatalogConverter.toEpisodeItem(episodeDB);
            // An episode with no stored pictures keeps whatever pictureItems toEpisodeItem gave
            // it.
            if (pictureArrayMap.containsKey(episodeDB.episodeId)) {
                episodeItem.pictureItems = pictureArrayMap.get(episodeDB.episodeId);
            }
            episodeItemList.add(episodeItem);
        }
        return episodeItemList;
    }

    /**
     * Pictures are grouped by episodeId, keeping the DAO's order within each group. For example,
     * rows p1(e1), p2(e2), p3(e1) become {e1:[p1,p3], e2:[p2]}. The map has no order across keys,
     * and a null input list throws.
     */
    @NonNull
    private Map<String, List<PictureItem>> groupPicturesByEpisode(List<ComicCatalogPictureDBean> pictureDBS) {
        Map<String, List<PictureItem>> pictureArrayMap = new HashMap<>();// key is episodeId
        for (ComicCatalogPictureDBean pictureDB : pictureDBS) { // Group pictures by its episode id
            PictureItem pictureItem = DataTypeConverter.CatalogConverter.toPictureItem(pictureDB);
            if (pictureArrayMap.containsKey(pictureDB.episodeId)) {
                pictureArrayMap.get(pictureDB.episodeId).add(pictureItem);
            } else {
                List<PictureItem> pictureItems = new ArrayList<>();
                pictureItems.add(pictureItem);
                pictureArrayMap.put(pictureDB.episodeId, pictureItems);
            }
        }
        return pictureArrayMap;
    }

    /**=====================     Benefit price   =====================*/

    @Override
    public void savePriceLimit(ComicPriceLimitTimeBean priceLimit, CacheStrategy strategy) {
    }

    /**
     * Removes catalog and detail rows for every comic id linked to the current user, in that
     * order, using one id list for both deletes.
     */
    public static void clearUserCache() {
        List<String> referenceCodes = CartoonDatabaseHelper.getInstance().getComicCatalogDao().queryComicIdsByUser(UserInfoModule.getUserId());
        CartoonDatabaseHelper.getInstance().getComicCatalogDao().deleteCatalogs(referenceCodes);
        CartoonDatabaseHelper.getInstance().getComicCatalogDao().deleteComicDetails(referenceCodes);
    }

}
