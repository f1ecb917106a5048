/*
 * Room entity storing one timestamp per cache id, with cacheId as the non-null primary key.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.cache;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class CacheTimestamp {
    @PrimaryKey
    @NonNull
    public String cacheId;
    public long timestamp;
}
