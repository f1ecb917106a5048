package com.iqiyi.acg.biz.cartoon.utils;

import com.iqiyi.acg.biz.cartoon.model.ComicCatalogPictureNBean;
import com.iqiyi.acg.biz.cartoon.model.ComicCompleteEpisodeBean;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the episodes a purchase answers (whole, with their pages) into catalog episodes.
 */
public class EpisodeUtils {

    public static List<EpisodeItem> toEpisodeItems(List<ComicCompleteEpisodeBean> episodes, String comicId) {
        List<EpisodeItem> result = new ArrayList<>();
        if (episodes == null) {
            return result;
        }
        for (ComicCompleteEpisodeBean episode : episodes) {
            EpisodeItem item = new EpisodeItem();
            item.comicsId = comicId;
            item.episodeId = episode.episodeId;
            item.episodeTitle = episode.episodeTitle;
            item.episodeOrder = episode.episodeOrder;
            item.authStatus = episode.authStatus;
            item.pageCount = episode.pageCount;
            item.bossStatus = episode.bossStatus;
            item.memberOnlyStatus = episode.memberOnlyStatus;
            item.episodeCover = episode.episodeCover;
            item.pictureItems = new ArrayList<>();
            if (episode.episodePicture != null) {
                for (ComicCatalogPictureNBean picture : episode.episodePicture) {
                    PictureItem pictureItem = new PictureItem();
                    pictureItem.pageOrder = picture.pageOrder;
                    pictureItem.url = picture.imageUrl;
                    pictureItem.width = picture.width;
                    pictureItem.height = picture.height;
                    pictureItem.imageType = picture.imageType;
                    pictureItem.imageQuality = picture.imageQuality;
                    pictureItem.size = picture.imageSizeByte;
                    pictureItem.uuid = picture.uuid;
                    item.pictureItems.add(pictureItem);
                }
            }
            result.add(item);
        }
        return result;
    }
}
