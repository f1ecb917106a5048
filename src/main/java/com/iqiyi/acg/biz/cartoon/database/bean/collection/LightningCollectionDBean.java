/*
 * Room entity for one book in a user's collection, keyed by (bookId, userId). It holds read
 * progress, the newest chapter and pending-sync flags.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.collection;

import androidx.annotation.NonNull;
import androidx.room.Entity;

@Entity(primaryKeys = {"bookId", "userId"})
public class LightningCollectionDBean {
    @NonNull
    public String bookId;
    public String name;
    public String cover;
    public String author;
    public String brief;
    public String volumeId;
    @NonNull
    public String userId;
    // The read fields describe the chapter last read and the last fields the newest chapter. Both
    // groups share one shape: id, order, name, download url and online time.
    public String readChapterId;
    public int readChapterOrder;
    public String readChapterName;
    public String readChapterDownUrl;
    public long readChapterOnlineTime;
    public String lastChapterId;
    public int lastChapterOrder;
    public String lastChapterName;
    public String lastChapterDownUrl;
    public long lastChapterOnlineTime;
    public int operation; // 0 add 1 delete
    public int syncStatus; // 0 已同步 1未同步
    public int page;
    // 追更是否标记删除 0 未标记 1 已标记(详细信息付费更新时需要清空)
    public int serializeStatus;
    // 阅读更新时间
    public long readUpdateTime;
    // 详细信息最新更新时间
    public long lastModifyTime;
    // 漫画状态 0连载中 1完结
    public String availableStatus;

    public String chapterId;
}
