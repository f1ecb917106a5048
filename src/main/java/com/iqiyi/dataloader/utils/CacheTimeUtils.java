/*
 * Tracks cache freshness through timestamps stored by CartoonDao: markCacheUpdated records the
 * current time in milliseconds for a cache id, and isCacheExpired later compares the elapsed time,
 * in seconds, against an interval.
 */
package com.iqiyi.dataloader.utils;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.cache.CacheTimestamp;
import com.iqiyi.acg.biz.cartoon.database.dao.CartoonDao;

public class CacheTimeUtils {
    public static boolean isCacheExpired(String cacheId, int expirationInterval) {
        CartoonDao cacheTimestampDao = CartoonDatabaseManager.getInstance().getComicDao();
        long lastUpdateTime = cacheTimestampDao.queryCacheTimestamp(cacheId);
        // No stored timestamp (zero or negative) always counts as expired.
        if (lastUpdateTime <= 0) {
            return true;
        } else if ((System.currentTimeMillis() - lastUpdateTime) / 1000 >= expirationInterval) {
            return true;
        } else {
            return false;
        }
    }

    public static void markCacheUpdated(String cacheId) {
        CacheTimestamp cacheTimestamp = new CacheTimestamp();
        cacheTimestamp.cacheId = cacheId;
        cacheTimestamp.timestamp = System.currentTimeMillis();
        CartoonDatabaseManager.getInstance().getComicDao().insertCacheTimestamp(cacheTimestamp);
    }
}
