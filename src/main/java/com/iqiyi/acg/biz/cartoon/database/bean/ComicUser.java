/*
 * Holds one user's identifiers, cookie and name, plus that user's history and collection records.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import androidx.annotation.NonNull;

public class ComicUser {
    /**
     * Only userId carries a non-null annotation.
     */
    @NonNull
    public String userId;
    public String authorCookie;
    public String qiyiId;
    public String qiyiIdV2;
    public String userName;

    public ComicHistoryRecord mComicHistoryRecord;
    //收藏记录
    public ComicCollectRecord mComicCollectRecord;
}
