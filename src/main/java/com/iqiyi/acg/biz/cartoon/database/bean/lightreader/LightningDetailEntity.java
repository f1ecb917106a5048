/*
 * Room row caching raw JSON for a book in the novel_detail table, keyed by user id and book id.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.lightreader;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(tableName = "novel_detail", primaryKeys = {"userId", "bookId"})
public class LightningDetailEntity {

    @NonNull
    public String userId;
    @NonNull
    public long bookId;
    public String jsonData;

    // Same rule as the catalog entity: distinct objects match only on equal user, book and
    // non-null JSON, so a null jsonData never equals another object.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LightningDetailEntity entity = (LightningDetailEntity)obj;

        if (this.userId.equals(entity.userId) &&  this.bookId == entity.bookId && this.jsonData != null && this.jsonData.equals(entity.jsonData)) {
            return true;
        }
        return false;
    }

    // Unlike the catalog entity, the hash also mixes in jsonData, counting null as 0. Equal
    // objects must have the same non-null JSON, so they still produce the same hash.
    @Override
    public int hashCode() {
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (int) (bookId ^ (bookId >>> 32));
        result = 31 * result + (jsonData != null ? jsonData.hashCode() : 0);
        return result;
    }
}
