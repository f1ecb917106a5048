/*
 * Room row caching raw JSON for a book in the novel_recommend table, keyed by user id and book id.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.lightreader;

import androidx.annotation.NonNull;
import androidx.room.Entity;

import java.util.Objects;

@Entity(tableName = "novel_recommend", primaryKeys = {"userId", "bookId"})
public class LightningRecommendEntity {

    @NonNull
    public String userId;
    @NonNull
    public long bookId;
    public String jsonData;

    // Distinct objects are equal only when user, book and a non-null JSON string all match.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LightningRecommendEntity entity = (LightningRecommendEntity)obj;

        if (this.userId.equals(entity.userId) &&  this.bookId == entity.bookId && this.jsonData != null && this.jsonData.equals(entity.jsonData)) {
            return true;
        }
        return false;
    }

    // Objects.hash boxes bookId and combines all three fields, treating a null as 0, so it stays
    // consistent with equals.
    @Override
    public int hashCode() {
        return Objects.hash(userId, bookId, jsonData);
    }
}
