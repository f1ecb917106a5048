/*
 * Records, per cache id, the wall-clock milliseconds of its last refresh in the database.
 * updateCacheTimestamp stores the current time, and isCacheExpired later compares the stored time
 * against a threshold given in seconds.
 */
package com.iqiyi.dataloader.utils;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicDatabaseSingleton;
import com.iqiyi.acg.biz.cartoon.database.bean.cache.CacheTimestamp;

public class CacheTimestampUtil {

    public static boolean isCacheExpired(String cacheId, int expirayThreshold){
        boolean result = false;
        long timeMillis = ComicDatabaseSingleton.getInstance().getDao().getCacheTimeStamp(cacheId);
        // A stored value of zero or less counts as expired without any time comparison.
        if (timeMillis <= 0) {
            result = true;
        }else {
            long curTimeMillis = System.currentTimeMillis();
            // Elapsed time is truncated to whole seconds. For example, stored 10 000 ms and now 1
            // 810 000 ms give 1800, which meets a 1800-second threshold, so the entry is expired.
            long interval = (curTimeMillis - timeMillis) / 1000;
            if (interval >= expirayThreshold) {
                result = true;
            }
        }
        return result;
    }

    public static void updateCacheTimestamp(String cacheId){
        CacheTimestamp cacheTimeStamp = new CacheTimestamp();
        cacheTimeStamp.cacheId = cacheId;
        cacheTimeStamp.timestamp= System.currentTimeMillis();
        ComicDatabaseSingleton.getInstance().getDao().updateCacheTimeStamp(cacheTimeStamp);
    }
}
