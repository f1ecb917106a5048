/*
 * Room DAO for queued pingback rows. Inserts replace any row with a matching primary key, and
 * reads return rows retried fewer times than the given limit. The delete removes every row that
 * has been retried at least once.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.iqiyi.acg.biz.cartoon.database.bean.pingback.ComicCommonPingbackDBean;

import java.util.List;

@Dao
public abstract class ComicPingbackDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertPingbacks(final List<ComicCommonPingbackDBean> pingbacks);

    @Query("SELECT * FROM ComicCommonPingbackDBean WHERE retryCount < :retryLimitCount")
    public abstract List<ComicCommonPingbackDBean> queryPingbacksBelowRetryLimit(final int retryLimitCount);

    @Query("DELETE FROM ComicCommonPingbackDBean WHERE retryCount > 0")
    public abstract void deletePingbacksWithRetries();

}
