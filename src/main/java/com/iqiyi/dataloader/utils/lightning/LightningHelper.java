/*
 * Collects static helpers for lightning books. Database reads, inserts and deletes for catalog,
 * detail and recommendation entities all go through the CartoonDao from the CartoonDatabaseManager
 * singleton, keyed by user id and book id. Other helpers turn volume lists into one numbered
 * chapter list, look up chapters by id, map a store book into collection data, query reading
 * history through March, and build the common request parameters with a server-adjusted timestamp.
 * User ids fall back to the literal lightning when no user is logged in, so all anonymous data
 * shares that one id.
 */
package com.iqiyi.dataloader.utils.lightning;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.api.ApiHelper;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;
import com.iqiyi.acg.biz.cartoon.database.dao.CartoonDao;
import com.iqiyi.acg.componentmodel.AcgBizType;
import com.iqiyi.acg.componentmodel.collection.AcgCollectionItemData;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.ClientInfo;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.dataloader.beans.lightning.BookEventModel;
import com.iqiyi.lightning.model.Chapter;
import com.iqiyi.lightning.model.Volume;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Helper methods for lightning books: local database access, chapter list building and common request parameters.
 */
public class LightningHelper {
    private static HashMap<String, String> params = new HashMap<>();

    /**
     * Example: with no logged-in user and book id 42 the name is ulightningb42; with user 7 it is
     * u7b42.
     */
    public static String getLightningChapterFileName(String bookId) {
        String userId = UserInfoModule.getUserId();
        return "u" + (TextUtils.isEmpty(userId) ? "lightning" : userId) + "b" + bookId;
    }

    public static LightningCatalogEntity getLightningCatalogDB(@NonNull String userId, long bookId) {
        return getDao().queryLightningCatalog(userId, bookId);
    }

    public static LightningDetailEntity getLightningDetailDB(@NonNull String userId, long bookId) {
        return getDao().queryLightningDetail(userId, bookId);
    }

    public static LightningRecommendEntity getLightningRecommendDB(@NonNull String userId, long bookId) {
        return getDao().queryLightningRecommend(userId, bookId);
    }

    private static CartoonDao getDao() {
        return CartoonDatabaseManager.getInstance().getComicDao();
    }

    /**
     * Falls back to lightning for a null or empty user id, which matches the prefix used by
     * getLightningChapterFileName.
     */
    public static String getUserId() {
        String name = UserInfoModule.getUserId();
        return TextUtils.isEmpty(name) ? "lightning" : name;
    }

    /**
     * Changes the Chapter objects in place and returns the same objects in volume order.
     * volumeList and each volume's chapter list must be non-null.
     */
    public static ArrayList<Chapter> flattenChapters(long bookId, String license, List<Volume> volumeList) {
        ArrayList<Chapter> chapterList = new ArrayList<>();
        for (int vi = 0; vi < volumeList.size(); vi++) {
            Volume volume = volumeList.get(vi);
            List<Chapter> volumeChapterList = volume.chapters;
            for (int ci = 0; ci < volumeChapterList.size(); ci++) {
                Chapter chapter = volumeChapterList.get(ci);
                chapter.bookId = bookId;
                chapter.volumeId = volume.volumeId;
                chapter.volumeIndex = vi;
                chapter.volumeName = volume.volumeName;
                chapter.license = license;
                // At this point chapterList holds only the earlier volumes, so indices run across
                // the whole book. For example, a first volume of three chapters gets indices 0 to
                // 2, and the next volume starts at 3.
                chapter.chapterIndex = chapterList.size() + ci;
                // Each chapter's file path is derived from the book id and chapter id by
                // ReaderUtil.getChapterPath.
                chapter.filePath = ReaderUtil.getChapterPath(bookId, chapter.chapterId);
            }
            chapterList.addAll(volume.chapters);
        }
        return chapterList;
    }

    public static long getCurrentTime() {
        // Applies the offset stored in ApiHelper.timeOffset to the device clock; the request
        // timestamp in getCommonParams uses this value.
        long offset = ApiHelper.timeOffset.get();
        return System.currentTimeMillis() + offset;
    }

    /**
     * Returns the first matching position in list order, or defaultPosition when no chapter has
     * the id or the list is empty.
     */
    public static int indexOfChapter(List<Chapter> chapterList, long targetChapterId, int defaultPosition) {
        for (int i = 0; i < chapterList.size(); i++) {
            Chapter chapter = chapterList.get(i);
            // targetChapterId is boxed to Long, so equals compares the two values.
            if (Long.valueOf(chapter.chapterId).equals(targetChapterId)) {
                return i;
            }
        }
        return defaultPosition;
    }

    /**
     * Returns null for a null book. collectTime is set from device time, not from getCurrentTime.
     */
    public static AcgCollectionItemData transferToCollectionData(String uid, BookEventModel.BookStore.Book book) {
        if (book == null) {
            return null;
        }
        AcgCollectionItemData collectionItemData = new AcgCollectionItemData();
        collectionItemData.userId = uid;
        collectionItemData.mId = String.valueOf(book.bookId);
        collectionItemData.mTitle = book.name;
        collectionItemData.author = book.author;
        collectionItemData.imageUrl = book.cover;
        collectionItemData.isFinished = book.serializeStatus;
        if (book.readChapterInfo != null) {
            collectionItemData.currentChapterId = String.valueOf(book.readChapterInfo.chapterId);
            collectionItemData.currentChapterTitle = book.readChapterInfo.chapterName;
            collectionItemData.readImageIndex = book.readChapterInfo.openPage;
            collectionItemData.volumeId = String.valueOf(book.readChapterInfo.volumeId);
            // This replaces the chapterName set above, so currentChapterTitle ends up holding
            // chapterOrder as text. Without read info it is -1.
            collectionItemData.currentChapterTitle = book.readChapterInfo.chapterOrder + "";
        } else {
            collectionItemData.currentChapterTitle = "-1";
        }
        if (book.lastChapterInfo != null) {
            collectionItemData.latestChapterId = String.valueOf(book.lastChapterInfo.chapterId);
            // latestChapterTitle and totalCount both take the last chapter's order number as text;
            // both stay unset when lastChapterInfo is null.
            collectionItemData.latestChapterTitle = book.lastChapterInfo.chapterOrder + "";
            collectionItemData.totalCount = book.lastChapterInfo.chapterOrder + "";
        }
        collectionItemData.collectTime = System.currentTimeMillis();
        collectionItemData.type = AcgBizType.LIGHT;

        return collectionItemData;
    }

    public static AcgHistoryItemData queryHistoryItem(Context context, String bookId) {
        Bundle bundle = new Bundle();
        bundle.putString("extra", bookId);
        // executeAndGet returns the component's result synchronously. The result is cast to
        // AcgHistoryItemData, so any other result type throws a ClassCastException.
        return (AcgHistoryItemData) March.newRequest("AcgHistoryComponent", context,
                "ACTION_QUERY").setParams(bundle).build().executeAndGet();
    }

    public static void deleteLightningCatalogDB(@NonNull String userId, long bookId) {
        getDao().deleteNovelCatalog(userId, bookId);
    }

    public static void insertLightningCatalogDB(LightningCatalogEntity catalog) {
        getDao().insertLightningCatalog(catalog);
    }

    public static void insertLightningDetailDB(LightningDetailEntity detail) {
        getDao().insertLightningDetail(detail);
    }

    public static void insertLightningRecommendDB(LightningRecommendEntity recommend) {
        getDao().insertLightningRecommend(recommend);
    }

    public static HashMap<String, String> getCommonParams() {
        // A fresh map is built on every call, so callers may modify the returned map.
        HashMap<String, String> params = new HashMap<>();
        params.put("agentVersion", ClientInfo.appVersion);
        params.put("srcPlatform", ClientInfo.platformId);
        params.put("appVer", ClientInfo.sdkVersion);
        params.put("appVersion", DeviceInfo.getAppVersion());
        params.put("targetX", "app");
        params.put("platform", "Android");
        params.put("appChannel", AppInitializer.getExportKey());
        // The values read inside try may throw. On an exception, the keys added so far are kept
        // and the map is still returned, possibly without qiyiId, the user fields or timeStamp.
        try {
            params.put("qiyiId", DeviceIds.getChannel(AppGlobals.appContext));
            // userId and authCookie are sent only for a logged-in user.
            if (UserInfoModule.isLogin()) {
                params.put("userId", UserInfoModule.getUserId());
                params.put("authCookie", UserInfoModule.getAuthCookie());
            }
            params.put("targetX", "app");
            params.put("timeStamp", "" + getCurrentTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

}
