/*
 * Reads one episode and its pictures from the local comic database, and never writes. getData
 * rejects empty ids, then getCompleteEpisodesFromDB returns null unless catalog rows exist for the
 * comic and the first row belongs to the signed-in user. restoreFromDB loads the matching episode
 * rows and fetches their pictures in a single query. It groups those pictures by episode through
 * convertToPictureItems and attaches each group to its converted episode. setData is a no-op.
 */
package com.iqiyi.acg.comic.creader.loader.datahandler.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogPictureDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicDao;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicDatabaseSingleton;
import com.iqiyi.acg.comic.creader.loader.datahandler.ICReaderDataHandler;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;
import com.iqiyi.dataloader.utils.DataTypeConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CReaderDataDBHandler implements ICReaderDataHandler {
    @Override
    public void setData(String comicId, String episodeId, EpisodeItem episodeItem) {
    // 不处理
    }

    @Nullable
    @Override
    public synchronized EpisodeItem getData(@NonNull String comicId, @NonNull String episodeId) {
        if (TextUtils.isEmpty(comicId) || TextUtils.isEmpty(episodeId)) {
            return null;
        }
        return getCompleteEpisodesFromDB("", comicId, episodeId);
    }

    private EpisodeItem getCompleteEpisodesFromDB(String from, String comicId, String episodeId) {
        ComicDao comicDao = ComicDatabaseSingleton.getInstance().getDao();
        List<ComicCatalogDBean> comicCatalogDBeans = comicDao.queryComicCatalog(comicId);
        // Only the first catalog row's userId is compared, so a catalog saved under another
        // account gives null rather than that account's data.
        if (CollectionUtils.isNullOrEmpty(comicCatalogDBeans)
            || !TextUtils.equals(comicCatalogDBeans.get(0).userId, UserInfoModule.getUserId())) {
            return null;
        }
        List<EpisodeItem> episodeItemList = restoreFromDB(comicDao, comicId, episodeId);
        // Only the first restored episode is returned; which one comes first depends on the DAO
        // query order.
        return CollectionUtils.isNullOrEmpty(episodeItemList) ? null : episodeItemList.get(0);
    }

    private List<EpisodeItem> restoreFromDB(ComicDao comicDao, String comicId, String episodeId) {
        List<ComicCatalogEpisodeDBean> eDBeans = comicDao.queryComicCatalogEpisode(comicId, episodeId);
        List<EpisodeItem> episodeItems = new ArrayList<>();
        // Collecting the ids lets pictures for every matching episode come back in one query
        // instead of one query per episode.
        List<String> episodeIds =
                CollectionUtils.map(eDBeans, input -> input.episodeId);
        List<ComicCatalogPictureDBean> pDBeans = comicDao.queryComicCatalogPictures(comicId, episodeIds);
        Map<String, List<PictureItem>> pictureItemsMap = convertToPictureItems(pDBeans);
        for (ComicCatalogEpisodeDBean episodeDBean : eDBeans) {
            EpisodeItem episodeItem = DataTypeConverter.Catalog.convertEpisodeDBeanToModel(episodeDBean);
            // An episode with no picture rows keeps whatever pictureItems the converter gave it.
            if (pictureItemsMap.containsKey(episodeDBean.episodeId)) {
                episodeItem.pictureItems = pictureItemsMap.get(episodeDBean.episodeId);
            }
            episodeItems.add(episodeItem);
        }
        return episodeItems;
    }

    @NonNull
    private Map<String, List<PictureItem>> convertToPictureItems(List<ComicCatalogPictureDBean> pDBeans) {
        Map<String, List<PictureItem>> pictureItemsMap = new HashMap<>();
        for (ComicCatalogPictureDBean item : pDBeans) {
            PictureItem pictureItem = DataTypeConverter.Catalog.convertPictureDBeanToModel(item);
            // Pictures are grouped per episode in query order, e.g. rows (e1,p1),(e2,p1),(e1,p2)
            // give e1:[p1,p2] and e2:[p1].
            if (pictureItemsMap.containsKey(item.episodeId)) {
                pictureItemsMap.get(item.episodeId).add(pictureItem);
            } else {
                List<PictureItem> pictureItems = new ArrayList<>();
                pictureItems.add(pictureItem);
                pictureItemsMap.put(item.episodeId, pictureItems);
            }
        }
        return pictureItemsMap;
    }
}
