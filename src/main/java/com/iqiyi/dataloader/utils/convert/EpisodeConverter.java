package com.iqiyi.dataloader.utils.convert;

import com.iqiyi.dataloader.beans.ComicCatalogPictureNBean;
import com.iqiyi.dataloader.beans.ComicCompleteEpisodeBean;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;

import java.util.ArrayList;

/**
 * A complete episode as the server sends it (a bought one, with its pictures) made the reader's
 * EpisodeItem, field for field as CatalogConverter makes a catalog episode.
 */
public class EpisodeConverter {

    public static EpisodeItem toEpisodeItem(String comicId, ComicCompleteEpisodeBean episode) {
        EpisodeItem item = new EpisodeItem();
        item.comicsId = comicId;
        item.episodeId = episode.episodeId;
        item.episodeTitle = episode.episodeTitle;
        item.episodeOrder = episode.episodeOrder;
        item.episodePrice = episode.episodePrice;
        item.episodeCover = episode.episodeCover;
        item.episodeIndex = episode.episodeIndex;
        item.pageCount = episode.pageCount;
        try {
            item.authStatus = Integer.parseInt(episode.authStatus);
        } catch (Exception e) {
            item.authStatus = 1;
        }
        item.bossStatus = episode.bossStatus;
        item.memberOnlyStatus = episode.memberOnlyStatus;
        item.memberOnlyToast = episode.memberOnlyToast;
        item.memberBenefitType = episode.monthlyMemberBenefitType;
        item.memberDiscount = episode.memberDiscount;
        item.isFunMemberOnly = episode.isFunMemberOnly;
        item.episodePrior = episode.episodePrior;
        item.firstOnlineTime = episode.firstOnlineTime;
        item.lastUpdateTime = episode.firstOnlineTime;
        item.comicWaitReadUnlocked = episode.comicWaitReadUnlocked;
        item.comicWaitReadUnlockAvailableTime = episode.comicWaitReadUnlockAvailableTime;
        item.comicWaitReadUnlockRemainTime = episode.comicWaitReadUnlockRemainTime;
        item.pictureItems = new ArrayList<>();
        if (episode.episodePicture != null) {
            for (ComicCatalogPictureNBean picture : episode.episodePicture) {
                PictureItem pictureItem = new PictureItem();
                pictureItem.pageOrder = picture.pageOrder;
                pictureItem.height = picture.height;
                pictureItem.width = picture.width;
                pictureItem.url = picture.imageUrl;
                pictureItem.imageType = picture.imageType;
                pictureItem.imageQuality = picture.imageQuality;
                pictureItem.size = picture.imageSizeByte;
                pictureItem.uuid = picture.uuid;
                item.pictureItems.add(pictureItem);
            }
        }
        return item;
    }
}
