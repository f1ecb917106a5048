/*
 * Converts comic data between DBean database beans, NBean beans and the cache beans (ComicCatalog,
 * EpisodeItem, PictureItem). It also converts collection and history database records into their
 * component-model items. Almost every method builds a fresh target object and copies fields one by
 * one, handing nested authors, cps and popularity to small helpers written in both directions.
 * CatalogConverter turns a paged catalog bean into a ComicCatalog with its EpisodeItems and moves
 * catalogs, episodes and pictures to and from their database beans, while Catalog reads a second
 * set of database beans. The only shared state is a static Gson type token, used when a picture's
 * size falls back to its serialized image url data.
 */
package com.iqiyi.dataloader.utils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicDetailAuthor;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicDetailCP;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicDetailDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ImageUrlListDBBean;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryComicExt;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicPagedCatalogNBean;
import com.iqiyi.acg.biz.cartoon.model.ImageUrlData;
import com.iqiyi.dataloader.beans.ImageUrlListBean;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and one static field, so it is used without creating instances.
 */
public class DataTypeConverter {
    /**
     * Gson needs a TypeToken to keep the element type of a generic list at runtime, since plain
     * List.class would lose ImageUrlData. pictureFromDb and convertPictureDBeanToModel share it
     * and parse imageUrlDatas with it only when a picture's stored size is 0 or less.
     */
    static Type imageUrlListType = new TypeToken<List<ImageUrlData>>(){}.getType();

    /**
     * Runs each database record through toCollectionItem by way of CollectionUtils.map. An
     * exception thrown for one element, such as from the isFinished parse, propagates out of this
     * call.
     */
    public static List<AcgCollectionItemData> toCollectionItems(List<ComicCollectOperationDBean> dbCollectionItems) {
        return CollectionUtils.map(dbCollectionItems, dbItem -> toCollectionItem(dbItem));
    }

    /**
     * Copies one collection record into a new AcgCollectionItemData. dbItem is read without a null
     * check, so it must not be null. The record's id, syncStatus and latestEpisodeId land in mId,
     * status and latestChapterId, and currentEpisodeTitle lands in currentChapterTitle.
     */
    @NonNull
    public static AcgCollectionItemData toCollectionItem(ComicCollectOperationDBean dbItem) {
        AcgCollectionItemData nCollectionItem = new AcgCollectionItemData();
        nCollectionItem.totalCount = dbItem.totalCount;
        nCollectionItem.mId = dbItem.id;
        nCollectionItem.status = dbItem.syncStatus;
        nCollectionItem.latestChapterId = dbItem.latestEpisodeId;
        // A negative collect time is replaced by the clock at conversion, e.g. -1 becomes
        // System.currentTimeMillis(). Zero and positive values are kept as stored.
        nCollectionItem.collectTime = dbItem.collectTime < 0 ? System.currentTimeMillis() : dbItem.collectTime;
        nCollectionItem.mTitle = dbItem.title;
        nCollectionItem.type = AcgBizType.fromValue(dbItem.type);
        nCollectionItem.currentChapterTitle = dbItem.currentEpisodeTitle;
        nCollectionItem.imageUrl = dbItem.imageUrl;
        // isFinished is stored as text and parsed here with no catch. "1" gives 1, while null or a
        // non-numeric value such as "yes" throws NumberFormatException out of this method.
        nCollectionItem.isFinished = Integer.parseInt(dbItem.isFinished);
        nCollectionItem.userId = dbItem.userId;
        return nCollectionItem;
    }

    /**
     * Copies one history record field by field into a new AcgHistoryItemData, and dbHistory must
     * not be null. Only ext needs decoding; every other field is a direct assignment, with
     * chapterTitle and currentChapterTitle kept as separate fields.
     */
    public static AcgHistoryItemData toHistoryItem(ComicHistoryOperationDBean dbHistory) {
        AcgHistoryItemData nItem = new AcgHistoryItemData();

        nItem.author = dbHistory.author;
        nItem.coverUrl = dbHistory.coverUrl;
        nItem.comicId = dbHistory.comicId;
        nItem.type = AcgBizType.fromValue(dbHistory.type);
        nItem.finishState = dbHistory.finishState;
        nItem.title = dbHistory.title;
        nItem.episodesTotalCount = dbHistory.episodesTotalCount;
        nItem.currentChapterId = dbHistory.currentChapterId;
        nItem.readImageIndex = dbHistory.readImageIndex;
        nItem.currentChapterTitle = dbHistory.currentChapterTitle;
        nItem.chapterTitle = dbHistory.chapterTitle;
        nItem.recordTime = dbHistory.recordTime;
        nItem.latestChapterId = dbHistory.latestChapterId;
        nItem.latestChapterTitle = dbHistory.latestChapterTitle;
        nItem.syncStatus = dbHistory.syncStatus;
        nItem.userId = dbHistory.userId;
        nItem.episodeHistoryList = dbHistory.episodeHistoryList;
        // ext holds JSON for AcgHistoryComicExt. Decoding is wrapped so that a bad ext only prints
        // a stack trace and leaves mComicExt unassigned by this method, while every other copied
        // field is still returned.
        try {
            nItem.mComicExt = JsonUtils.fromJson(dbHistory.ext, AcgHistoryComicExt.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nItem;
    }


    /**
     * Builds the database bean for a comic detail, and null input gives null. Most fields are
     * copied as they are, but the three price fields, bossStatus and comicMark are set to 0
     * whatever the input holds. As a result, toComicDetailNBean on a bean written here reads
     * bossStatus back as 0.
     */
    public static ComicDetailDBean toComicDetailDBean(ComicDetailNBean nComicDetailBean) {
        if (nComicDetailBean == null) {
            return null;
        }

        ComicDetailDBean dbComicDetail = new ComicDetailDBean();

        dbComicDetail.comicId = nComicDetailBean.comicId;
        dbComicDetail.title = nComicDetailBean.title;
        dbComicDetail.comicType = nComicDetailBean.comicType;
        dbComicDetail.serializeStatus = nComicDetailBean.serializeStatus;
        dbComicDetail.updateScheduleTitle = nComicDetailBean.updateScheduleTitle;
        dbComicDetail.publisher = nComicDetailBean.publisher;
        dbComicDetail.publishTime = nComicDetailBean.publishTime;
        dbComicDetail.pic = nComicDetailBean.pic;
        dbComicDetail.episodePrice = 0;
        dbComicDetail.comicPrice = 0;
        dbComicDetail.priceType = 0;
        dbComicDetail.cpId = nComicDetailBean.cpId;
        dbComicDetail.fileType = nComicDetailBean.fileType;
        dbComicDetail.prompt = nComicDetailBean.prompt;
        dbComicDetail.brief = nComicDetailBean.brief;
        dbComicDetail.lastUpdateTime = nComicDetailBean.lastUpdateTime;
        dbComicDetail.pageCount = nComicDetailBean.pageCount;
        dbComicDetail.episodeCount = nComicDetailBean.episodeCount;
        dbComicDetail.salesVolume = nComicDetailBean.salesVolume;
        dbComicDetail.clickCount = nComicDetailBean.clickCount;
        dbComicDetail.episodeLastOnlineTime = nComicDetailBean.episodeLastOnlineTime;
        dbComicDetail.suitableGroup = nComicDetailBean.suitableGroup;
        dbComicDetail.category = nComicDetailBean.category;
        dbComicDetail.isMemberOnly = nComicDetailBean.isMemberOnly;
        dbComicDetail.isMemberFree = nComicDetailBean.isMemberFree;
        dbComicDetail.bossStatus = 0;
        dbComicDetail.circleIdType = nComicDetailBean.circleIdType;
        dbComicDetail.editorNote = nComicDetailBean.editorNote;
        dbComicDetail.circleId = nComicDetailBean.circleId;
        dbComicDetail.authorsName = nComicDetailBean.authorsName;
        dbComicDetail.cp = nComicDetailBean.cp;
        dbComicDetail.firstEpisodeId = nComicDetailBean.firstEpisodeId;
        // The NBean's lastEpisodeId is stored under lastUpdateEpisodeId, and toComicDetailNBean
        // maps it back the other way, so both sides must change together.
        dbComicDetail.lastUpdateEpisodeId = nComicDetailBean.lastEpisodeId;
        dbComicDetail.lastUpdateEpisodeOrder = nComicDetailBean.lastUpdateEpisodeOrder;
        dbComicDetail.latestEpisodeTitle = nComicDetailBean.latestEpisodeTitle;
        dbComicDetail.lastEpisodeCover = nComicDetailBean.lastEpisodeCover;
        dbComicDetail.comicTags = nComicDetailBean.comicTags;
        dbComicDetail.customTags = nComicDetailBean.customTags;
        dbComicDetail.comicMark = 0;
        dbComicDetail.hasGeneralAuth = nComicDetailBean.hasGeneralAuth;
        // A null popularity stays null through toComicDetailPopularity rather than becoming an
        // empty object.
        dbComicDetail.popularity = toComicDetailPopularity(nComicDetailBean.popularity);
        dbComicDetail.favorites = nComicDetailBean.favorites;
        // Authors and cps go element by element through the helpers below, which read each element
        // without a null check.
        dbComicDetail.authorList = CollectionUtils.map(nComicDetailBean.authorList,
                author -> toComicDetailAuthor(author));
        dbComicDetail.cpList = CollectionUtils.map(nComicDetailBean.cpList,
                cp -> toComicDetailCP(cp));

        dbComicDetail.comicSource = nComicDetailBean.comicSource;
        dbComicDetail.memberBookType = nComicDetailBean.memberBookType;
        dbComicDetail.virtualUserId = nComicDetailBean.virtualUserId;

        return dbComicDetail;
    }

    /**
     * Copies the ten cp fields into a new ComicDetailCP. toNBeanCp is its exact inverse, so a
     * field added to one belongs in the other too.
     */
    @NonNull
    public static ComicDetailCP toComicDetailCP(ComicDetailNBean.Cp cp) {
        ComicDetailCP comicDetailCP = new ComicDetailCP();

        comicDetailCP.uid = cp.uid;
        comicDetailCP.cpId = cp.cpId;
        comicDetailCP.cpName = cp.cpName;
        comicDetailCP.userComicType = cp.userComicType;
        comicDetailCP.name = cp.name;
        comicDetailCP.icon = cp.icon;
        comicDetailCP.selfDesc = cp.selfDesc;
        comicDetailCP.talentDesc = cp.talentDesc;
        comicDetailCP.hasAction = cp.hasAction;
        comicDetailCP.actionDesc = cp.actionDesc;

        return comicDetailCP;
    }

    /**
     * Copies the four counters daily, weekly, monthly and total. A null popularity returns null
     * instead of a bean, and toNBeanPopularity reverses it by the same rule.
     */
    @NonNull
    public static ComicDetailDBean.ComicDetailPopularity toComicDetailPopularity(ComicDetailNBean.Popularity popularity) {
        if (popularity == null) {
            return null;
        }
        ComicDetailDBean.ComicDetailPopularity comicDetailPopularity = new ComicDetailDBean.ComicDetailPopularity();
        comicDetailPopularity.daily = popularity.daily;
        comicDetailPopularity.weekly = popularity.weekly;
        comicDetailPopularity.monthly = popularity.monthly;
        comicDetailPopularity.total = popularity.total;
        return comicDetailPopularity;
    }

    /**
     * Copies the ten author fields into a new ComicDetailAuthor, mirrored by toNBeanAuthor. author
     * must not be null.
     */
    @NonNull
    public static ComicDetailAuthor toComicDetailAuthor(ComicDetailNBean.Author author) {
        ComicDetailAuthor comicDetailAuthor = new ComicDetailAuthor();

        comicDetailAuthor.actionDesc = author.actionDesc;
        comicDetailAuthor.authorId = author.authorId;
        comicDetailAuthor.authorName = author.authorName;
        comicDetailAuthor.hasAction = author.hasAction;
        comicDetailAuthor.icon = author.icon;
        comicDetailAuthor.name = author.name;
        comicDetailAuthor.selfDesc = author.selfDesc;
        comicDetailAuthor.talentDesc = author.talentDesc;
        comicDetailAuthor.uid = author.uid;
        comicDetailAuthor.userComicType = author.userComicType;

        return comicDetailAuthor;
    }

    /**
     * Rebuilds a ComicDetailNBean from its database bean, with null giving null. It copies the
     * same fields toComicDetailDBean writes except the prices and comicMark, which it does not
     * set. It does copy bossStatus, which is 0 for any bean written by toComicDetailDBean.
     */
    public static ComicDetailNBean toComicDetailNBean(ComicDetailDBean dbComicDetailBean) {
        if (dbComicDetailBean == null) {
            return null;
        }

        ComicDetailNBean nComicDetail = new ComicDetailNBean();

        nComicDetail.comicId = dbComicDetailBean.comicId;
        nComicDetail.title = dbComicDetailBean.title;
        nComicDetail.comicType = dbComicDetailBean.comicType;
        nComicDetail.serializeStatus = dbComicDetailBean.serializeStatus;
        nComicDetail.updateScheduleTitle = dbComicDetailBean.updateScheduleTitle;
        nComicDetail.publisher = dbComicDetailBean.publisher;
        nComicDetail.publishTime = dbComicDetailBean.publishTime;
        nComicDetail.pic = dbComicDetailBean.pic;
        nComicDetail.cpId = dbComicDetailBean.cpId;
        nComicDetail.fileType = dbComicDetailBean.fileType;
        nComicDetail.prompt = dbComicDetailBean.prompt;
        nComicDetail.brief = dbComicDetailBean.brief;
        nComicDetail.lastUpdateTime = dbComicDetailBean.lastUpdateTime;
        nComicDetail.pageCount = dbComicDetailBean.pageCount;
        nComicDetail.episodeCount = dbComicDetailBean.episodeCount;
        nComicDetail.salesVolume = dbComicDetailBean.salesVolume;
        nComicDetail.clickCount = dbComicDetailBean.clickCount;
        nComicDetail.episodeLastOnlineTime = dbComicDetailBean.episodeLastOnlineTime;
        nComicDetail.suitableGroup = dbComicDetailBean.suitableGroup;
        nComicDetail.category = dbComicDetailBean.category;
        nComicDetail.isMemberOnly = dbComicDetailBean.isMemberOnly;
        nComicDetail.isMemberFree = dbComicDetailBean.isMemberFree;
        nComicDetail.bossStatus = dbComicDetailBean.bossStatus;
        nComicDetail.circleIdType = dbComicDetailBean.circleIdType;
        nComicDetail.editorNote = dbComicDetailBean.editorNote;
        nComicDetail.circleId = dbComicDetailBean.circleId;
        nComicDetail.authorsName = dbComicDetailBean.authorsName;
        nComicDetail.cp = dbComicDetailBean.cp;
        nComicDetail.firstEpisodeId = dbComicDetailBean.firstEpisodeId;
        // lastUpdateEpisodeId returns to lastEpisodeId, reversing the renaming done in
        // toComicDetailDBean.
        nComicDetail.lastEpisodeId = dbComicDetailBean.lastUpdateEpisodeId;
        nComicDetail.lastUpdateEpisodeOrder = dbComicDetailBean.lastUpdateEpisodeOrder;
        nComicDetail.latestEpisodeTitle = dbComicDetailBean.latestEpisodeTitle;
        nComicDetail.lastEpisodeCover = dbComicDetailBean.lastEpisodeCover;
        nComicDetail.comicTags = dbComicDetailBean.comicTags;
        nComicDetail.customTags = dbComicDetailBean.customTags;
        nComicDetail.hasGeneralAuth = dbComicDetailBean.hasGeneralAuth;
        // Same null rule as the forward direction: a null popularity comes back as null.
        nComicDetail.popularity = toNBeanPopularity(dbComicDetailBean.popularity);
        nComicDetail.favorites = dbComicDetailBean.favorites;
        nComicDetail.authorList = CollectionUtils.map(dbComicDetailBean.authorList,
                author -> toNBeanAuthor(author));
        nComicDetail.cpList = CollectionUtils.map(dbComicDetailBean.cpList,
                cp -> toNBeanCp(cp));

        nComicDetail.comicSource = dbComicDetailBean.comicSource;
        nComicDetail.memberBookType = dbComicDetailBean.memberBookType;
        nComicDetail.virtualUserId = dbComicDetailBean.virtualUserId;

        return nComicDetail;
    }


    /**
     * Inverse of toComicDetailCP, applied by toComicDetailNBean to each element of cpList.
     */
    @NonNull
    private static ComicDetailNBean.Cp toNBeanCp(ComicDetailCP cp) {
        ComicDetailNBean.Cp nCp = new ComicDetailNBean.Cp();

        nCp.uid = cp.uid;
        nCp.cpId = cp.cpId;
        nCp.cpName = cp.cpName;
        nCp.userComicType = cp.userComicType;
        nCp.name = cp.name;
        nCp.icon = cp.icon;
        nCp.selfDesc = cp.selfDesc;
        nCp.talentDesc = cp.talentDesc;
        nCp.hasAction = cp.hasAction;
        nCp.actionDesc = cp.actionDesc;

        return nCp;
    }

    /**
     * Inverse of toComicDetailAuthor, applied by toComicDetailNBean to each entry of authorList.
     */
    @NonNull
    private static ComicDetailNBean.Author toNBeanAuthor(ComicDetailAuthor author) {
        ComicDetailNBean.Author nAuthor = new ComicDetailNBean.Author();

        nAuthor.actionDesc = author.actionDesc;
        nAuthor.authorId = author.authorId;
        nAuthor.authorName = author.authorName;
        nAuthor.hasAction = author.hasAction;
        nAuthor.icon = author.icon;
        nAuthor.name = author.name;
        nAuthor.selfDesc = author.selfDesc;
        nAuthor.talentDesc = author.talentDesc;
        nAuthor.uid = author.uid;
        nAuthor.userComicType = author.userComicType;

        return nAuthor;
    }

    /**
     * Inverse of toComicDetailPopularity, with the same null-in, null-out rule.
     */
    @NonNull
    private static ComicDetailNBean.Popularity toNBeanPopularity(ComicDetailDBean.ComicDetailPopularity popularity) {
        if (popularity == null) {
            return null;
        }
        ComicDetailNBean.Popularity nPopularity = new ComicDetailNBean.Popularity();

        nPopularity.daily = popularity.daily;
        nPopularity.weekly = popularity.weekly;
        nPopularity.monthly = popularity.monthly;
        nPopularity.total = popularity.total;

        return nPopularity;
    }

    /**
     * Converts catalogs, episodes and pictures between the paged catalog bean, the cache beans and
     * their database beans. Each toDb method has a fromDb partner. Fields not copied in both
     * directions, such as episodeIndex or monthlyMemberBenefitType, do not survive a round trip
     * through the database beans.
     */
    public static class CatalogConverter {
        /**
         * Turns a paged catalog bean into a ComicCatalog for comicId. comicCatalog, its allCatalog
         * and the comicEpisodes list are read without checks, so none may be null. Null entries
         * inside the list are skipped, so three episodes with one null give an episodeItemList of
         * two.
         */
        @NonNull
        public static ComicCatalog toComicCatalog(ComicPagedCatalogNBean comicCatalog, String comicId) {
            ComicPagedCatalogNBean.AllCatalog allCatalog = comicCatalog.allCatalog;
            List<EpisodeItem> episodeItemList = new ArrayList<>();
            for (ComicPagedCatalogNBean.ComicEpisode comicEpisode : allCatalog.comicEpisodes) {
                if (comicEpisode == null) {
                    continue;
                }
                // comicId comes from the caller and is stamped on every episode through
                // toEpisodeItem.
                episodeItemList.add(toEpisodeItem(comicId, comicEpisode));
            }

            ComicCatalog catalog = new ComicCatalog();
            catalog.comicId = comicId;
            catalog.comicTitle = allCatalog.comicTitle;
            catalog.autoBuy = allCatalog.comicAutoBuy;
            catalog.pic = allCatalog.comicCover;
            catalog.episodeCount = allCatalog.comicEpisodeCount;
            catalog.episodeItemList = episodeItemList;
            catalog.serializeStatus = allCatalog.comicSerializeStatus;
            // timeStamp records when this conversion ran, not a time from the bean, and
            // catalogToDb stores it unchanged.
            catalog.timeStamp = System.currentTimeMillis();
            catalog.isMonthlyMemberFreeRead = allCatalog.comicMonthlyMemberFreeRead;
            catalog.monthlyMemberBenefitType = allCatalog.comicMonthlyMemberBenefitType;
            catalog.hasGeneralAuth = allCatalog.comicGeneralAuth;
            catalog.memberBookType = allCatalog.memberBookType;
            // userId is read from AppUserUtils.getLoginUserId() at conversion time, so the catalog
            // is tagged with whatever that returns when it is built.
            catalog.userId = AppUserUtils.getLoginUserId();
            return catalog;
        }

        /**
         * Copies one episode of the paged catalog into an EpisodeItem tagged with comicsId, and
         * comicEpisode must not be null. Only this method fills episodeIndex and the three
         * comicWaitRead fields, which episodeToDb and episodeFromDb do not carry.
         */
        @NonNull
        public static EpisodeItem toEpisodeItem(String comicsId, ComicPagedCatalogNBean.ComicEpisode comicEpisode) {
            EpisodeItem episodeItem = new EpisodeItem();

            episodeItem.comicsId = comicsId;
            episodeItem.episodeId = comicEpisode.episodeId;
            episodeItem.episodeTitle = comicEpisode.episodeTitle;
            episodeItem.episodeOrder = comicEpisode.episodeOrder;
            episodeItem.episodeCover = comicEpisode.episodeCover;
            episodeItem.episodeIndex = comicEpisode.episodeIndex;
            // The cast narrows episodePageCount to the int that pageCount holds.
            episodeItem.pageCount = (int) comicEpisode.episodePageCount;
            // episodeAuthStatus arrives as text. Any parse failure, whether null or non-numeric,
            // falls back to 1: "0" gives 0, while "abc" gives 1.
            try {
                episodeItem.authStatus = Integer.parseInt(comicEpisode.episodeAuthStatus);
            } catch (Exception e) {
                episodeItem.authStatus = 1;
            }
            episodeItem.bossStatus = comicEpisode.episodeBossStatus;
            episodeItem.memberOnlyStatus = comicEpisode.episodeMemberOnlyStatus;
            episodeItem.memberOnlyToast = comicEpisode.episodeMemberOnlyToast;
            // lastUpdateTime is taken from the episode's firstOnlineTime; no other source field
            // feeds it.
            episodeItem.lastUpdateTime = comicEpisode.firstOnlineTime;
            episodeItem.memberBenefitType = comicEpisode.monthlyMemberBenefitType;
            episodeItem.comicWaitReadUnlocked = comicEpisode.comicWaitReadUnlocked;
            episodeItem.comicWaitReadUnlockAvailableTime = comicEpisode.comicWaitReadUnlockAvailableTime;
            episodeItem.comicWaitReadUnlockRemainTime = comicEpisode.comicWaitReadUnlockRemainTime;
            episodeItem.isFunMemberOnly = comicEpisode.isFunMemberOnly;
            return episodeItem;
        }


        /**
         * Builds a ComicCatalog from its database row, which must not be null. episodeItemList and
         * monthlyMemberBenefitType are not set here; episodes are converted one at a time through
         * episodeFromDb.
         */
        public static ComicCatalog catalogFromDb(ComicCatalogDBean dbCatalogItem) {
            ComicCatalog catalogItem = new ComicCatalog();
            catalogItem.comicId = dbCatalogItem.comicId;
            catalogItem.comicTitle = dbCatalogItem.comicTitle;
            catalogItem.autoBuy = dbCatalogItem.autoBuy;
            catalogItem.episodeCount = dbCatalogItem.episodeCount;
            catalogItem.pic = dbCatalogItem.pic;
            catalogItem.serializeStatus = dbCatalogItem.serializeStatus;
            catalogItem.timeStamp = dbCatalogItem.timeStamp;

            catalogItem.userId = dbCatalogItem.userId;
            catalogItem.isMonthlyMemberFreeRead = dbCatalogItem.isMonthlyMemberFreeRead;
            catalogItem.hasGeneralAuth = dbCatalogItem.hasGeneralAuth;
            catalogItem.memberBookType = dbCatalogItem.memberBookType;

            return catalogItem;
        }

        /**
         * Inverse of episodeToDb: the row's chargeType becomes bossStatus and isMemberOnly becomes
         * isFunMemberOnly. episodeIndex and the comicWaitRead fields are left unassigned.
         */
        public static EpisodeItem episodeFromDb(ComicCatalogEpisodeDBean dbEpisodeItem) {
            EpisodeItem episodeItem = new EpisodeItem();

            episodeItem.comicsId = dbEpisodeItem.comicId;
            episodeItem.episodeId = dbEpisodeItem.episodeId;
            episodeItem.episodeTitle = dbEpisodeItem.episodeTitle;
            episodeItem.episodeOrder = dbEpisodeItem.episodeOrder;
            episodeItem.episodeCover = dbEpisodeItem.episodeCover;
            episodeItem.pageCount = dbEpisodeItem.pageCount;
            episodeItem.authStatus = dbEpisodeItem.authStatus;
            episodeItem.bossStatus = dbEpisodeItem.chargeType;
            episodeItem.memberOnlyStatus = dbEpisodeItem.memberOnlyStatus;
            episodeItem.memberOnlyToast = dbEpisodeItem.memberOnlyToast;
            episodeItem.lastUpdateTime = dbEpisodeItem.lastUpdateTime;
            episodeItem.memberBenefitType = dbEpisodeItem.memberBenefitType;
            episodeItem.isFunMemberOnly = dbEpisodeItem.isMemberOnly;
            return episodeItem;
        }

        /**
         * Rebuilds a PictureItem from its row. imageUrlList is copied into fresh ImageUrlListBean
         * objects, and a null list leaves the field unassigned. Null entries are dropped, so a
         * stored list of three with one null yields two.
         */
        public static PictureItem pictureFromDb(ComicCatalogPictureDBean dbCatalogPictureItem) {
            PictureItem pictureItem = new PictureItem();
            pictureItem.uuid = dbCatalogPictureItem.uuid;
            pictureItem.pageOrder = dbCatalogPictureItem.pageOrder;
            pictureItem.url = dbCatalogPictureItem.url;
            pictureItem.size = dbCatalogPictureItem.size;
            pictureItem.height = dbCatalogPictureItem.height;
            pictureItem.width = dbCatalogPictureItem.width;
            pictureItem.imageType = dbCatalogPictureItem.imageType;
            pictureItem.imageQuality = dbCatalogPictureItem.imageQuality;

            if (dbCatalogPictureItem.imageUrlList != null) {
                pictureItem.imageUrlList = new ArrayList<>();
                for (ImageUrlListDBBean imageUrlListDBBean : dbCatalogPictureItem.imageUrlList) {
                    if (imageUrlListDBBean == null) {
                        continue;
                    }
                    ImageUrlListBean imageUrlListBean = new ImageUrlListBean();
                    imageUrlListBean.imageUrl = imageUrlListDBBean.imageUrl;
                    imageUrlListBean.width = imageUrlListDBBean.width;
                    imageUrlListBean.height = imageUrlListDBBean.height;
                    imageUrlListBean.resolution = imageUrlListDBBean.resolution;
                    imageUrlListBean.imageSizeByte = imageUrlListDBBean.imageSizeByte;
                    pictureItem.imageUrlList.add(imageUrlListBean);
                }
            }

            // fall back to the size stored in the serialized image url data
            if (pictureItem.size <= 0) {
                // Gson returns null for a null imageUrlDatas string, and malformed JSON throws
                // JsonSyntaxException, which is not caught here. For example, size 0 with two
                // stored entries of 2048 and 4096 bytes gives size 2048, taken from the first
                // entry.
                List<ImageUrlData> dbImageUrlDataList = JsonUtils.compactGson.fromJson(dbCatalogPictureItem.imageUrlDatas, imageUrlListType);
                if (!CollectionUtils.isEmpty(dbImageUrlDataList)) {
                    pictureItem.size = dbImageUrlDataList.get(0).imageSizeByte;
                }
            }
            return pictureItem;
        }


        /**
         * Writes a ComicCatalog's header fields to its database row, mirroring catalogFromDb.
         * episodeItemList and monthlyMemberBenefitType are not stored, so catalogFromDb cannot
         * restore them.
         */
        public static ComicCatalogDBean catalogToDb(ComicCatalog catalogItem) {
            ComicCatalogDBean comicCatalogDBean = new ComicCatalogDBean();
            comicCatalogDBean.comicId = catalogItem.comicId;
            comicCatalogDBean.comicTitle = catalogItem.comicTitle;
            comicCatalogDBean.autoBuy = catalogItem.autoBuy;
            comicCatalogDBean.episodeCount = catalogItem.episodeCount;
            comicCatalogDBean.pic = catalogItem.pic;
            comicCatalogDBean.serializeStatus = catalogItem.serializeStatus;
            comicCatalogDBean.timeStamp = catalogItem.timeStamp;

            comicCatalogDBean.userId = catalogItem.userId;
            comicCatalogDBean.isMonthlyMemberFreeRead = catalogItem.isMonthlyMemberFreeRead;
            comicCatalogDBean.hasGeneralAuth = catalogItem.hasGeneralAuth;
            comicCatalogDBean.memberBookType = catalogItem.memberBookType;
            return comicCatalogDBean;
        }

        /**
         * Mirror of episodeFromDb: bossStatus is saved as chargeType and isFunMemberOnly as
         * isMemberOnly, and the two methods must keep these pairs in step.
         */
        public static ComicCatalogEpisodeDBean episodeToDb(EpisodeItem episodeItem) {
            ComicCatalogEpisodeDBean comicCatalogEpisodeDBean = new ComicCatalogEpisodeDBean();

            comicCatalogEpisodeDBean.comicId = episodeItem.comicsId;
            comicCatalogEpisodeDBean.episodeId = episodeItem.episodeId;
            comicCatalogEpisodeDBean.episodeTitle = episodeItem.episodeTitle;
            comicCatalogEpisodeDBean.episodeOrder = episodeItem.episodeOrder;
            comicCatalogEpisodeDBean.episodeCover = episodeItem.episodeCover;
            comicCatalogEpisodeDBean.pageCount = episodeItem.pageCount;
            comicCatalogEpisodeDBean.authStatus = episodeItem.authStatus;
            comicCatalogEpisodeDBean.chargeType = episodeItem.bossStatus;
            comicCatalogEpisodeDBean.memberOnlyStatus = episodeItem.memberOnlyStatus;
            comicCatalogEpisodeDBean.memberOnlyToast = episodeItem.memberOnlyToast;
            comicCatalogEpisodeDBean.lastUpdateTime = episodeItem.lastUpdateTime;
            comicCatalogEpisodeDBean.memberBenefitType = episodeItem.memberBenefitType;
            comicCatalogEpisodeDBean.isMemberOnly = episodeItem.isFunMemberOnly;
            return comicCatalogEpisodeDBean;
        }

        /**
         * Saves one picture for the given comic and episode, with comicId and episodeId taken from
         * the parameters and not from pictureItem. imageUrlDatas is not written here.
         */
        public static ComicCatalogPictureDBean pictureToDb(PictureItem pictureItem, String comicId, String episodeId) {
            ComicCatalogPictureDBean comicCatalogPictureDBean = new ComicCatalogPictureDBean();
            comicCatalogPictureDBean.uuid = pictureItem.uuid;

            comicCatalogPictureDBean.comicId = comicId;
            comicCatalogPictureDBean.episodeId = episodeId;

            comicCatalogPictureDBean.pageOrder = pictureItem.pageOrder;
            comicCatalogPictureDBean.url = pictureItem.url;
            comicCatalogPictureDBean.size = pictureItem.size;
            comicCatalogPictureDBean.height = pictureItem.height;
            comicCatalogPictureDBean.width = pictureItem.width;

            comicCatalogPictureDBean.imageType = pictureItem.imageType;
            comicCatalogPictureDBean.imageQuality = pictureItem.imageQuality;

            // A null imageUrlList leaves the row's list unassigned. Otherwise null entries are
            // skipped and the rest are copied into new ImageUrlListDBBean objects.
            if (pictureItem.imageUrlList != null) {
                comicCatalogPictureDBean.imageUrlList = new ArrayList<>();
                for (ImageUrlListBean nImageUrlListBean : pictureItem.imageUrlList) {
                    if (nImageUrlListBean == null) {
                        continue;
                    }
                    ImageUrlListDBBean dbImageUrlListDBBean = new ImageUrlListDBBean();
                    dbImageUrlListDBBean.imageUrl = nImageUrlListBean.imageUrl;
                    dbImageUrlListDBBean.width = nImageUrlListBean.width;
                    dbImageUrlListDBBean.height = nImageUrlListBean.height;
                    dbImageUrlListDBBean.resolution = nImageUrlListBean.resolution;
                    dbImageUrlListDBBean.imageSizeByte = nImageUrlListBean.imageSizeByte;
                    comicCatalogPictureDBean.imageUrlList.add(dbImageUrlListDBBean);
                }
            }

            return comicCatalogPictureDBean;
        }
    }
    /**
     * The comic reader's conversions, from its own catalog tables (ComicDao's beans) and its
     * batch-read episodes.
     */
    public static class Catalog {
        /**
         * chargeType maps to bossStatus, as in CatalogConverter.episodeFromDb.
         */
        public static EpisodeItem convertEpisodeDBeanToModel(com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogEpisodeDBean dbEpisodeItem) {
            // Sets fewer fields than CatalogConverter.episodeFromDb: lastUpdateTime,
            // memberBenefitType and isFunMemberOnly are not set from this bean.
            EpisodeItem episodeItem = new EpisodeItem();
            episodeItem.comicsId = dbEpisodeItem.comicId;
            episodeItem.episodeId = dbEpisodeItem.episodeId;
            episodeItem.episodeTitle = dbEpisodeItem.episodeTitle;
            episodeItem.episodeOrder = dbEpisodeItem.episodeOrder;
            episodeItem.episodeCover = dbEpisodeItem.episodeCover;
            episodeItem.pageCount = dbEpisodeItem.pageCount;
            episodeItem.authStatus = dbEpisodeItem.authStatus;
            episodeItem.bossStatus = dbEpisodeItem.chargeType;
            episodeItem.memberOnlyStatus = dbEpisodeItem.memberOnlyStatus;
            episodeItem.memberOnlyToast = dbEpisodeItem.memberOnlyToast;
            return episodeItem;
        }

        /**
         * A size of 0 or less falls back to the first stored image url data's, as in
         * CatalogConverter.pictureFromDb.
         */
        public static PictureItem convertPictureDBeanToModel(com.iqiyi.acg.biz.cartoon.database.bean.ComicCatalogPictureDBean dbPictureItem) {
            PictureItem pictureItem = new PictureItem();
            pictureItem.uuid = dbPictureItem.uuid;
            pictureItem.pageOrder = dbPictureItem.pageOrder;
            pictureItem.url = dbPictureItem.url;
            pictureItem.size = dbPictureItem.size;
            pictureItem.height = dbPictureItem.height;
            pictureItem.width = dbPictureItem.width;
            pictureItem.imageType = dbPictureItem.imageType;
            pictureItem.imageQuality = dbPictureItem.imageQuality;
            // Same parsing rules as pictureFromDb: Gson returns null for a null imageUrlDatas and
            // throws on malformed JSON. This path copies no imageUrlList, so that field stays
            // unassigned.
            if (pictureItem.size <= 0) {
                List<ImageUrlData> dbImageUrlDataList = JsonUtils.compactGson.fromJson(dbPictureItem.imageUrlDatas, imageUrlListType);
                if (!CollectionUtils.isEmpty(dbImageUrlDataList)) {
                    pictureItem.size = dbImageUrlDataList.get(0).imageSizeByte;
                }
            }
            return pictureItem;
        }

        /**
         * A batch-read episode comes whole from the server, pictures included, but without its
         * comic's id: the id is set on it, and the same item is returned.
         */
        public static EpisodeItem convertCompleteEpisodeNBeanToModel(String comicId, EpisodeItem episodeNBean) {
            // A null episode is returned as null. Otherwise the argument itself is changed, not
            // copied, so the caller's object gains the comicsId too.
            if (episodeNBean != null) {
                episodeNBean.comicsId = comicId;
            }
            return episodeNBean;
        }
    }
}
