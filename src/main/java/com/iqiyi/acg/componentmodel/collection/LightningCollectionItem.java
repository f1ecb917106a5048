/*
 * Serializable record of one collected book: the user's reading position, the book's display data,
 * and the latest chapter's id, name, order, online time and download link. Fields are public and
 * assigned directly, and integer constants give the codes for sync status and finish state.
 */
package com.iqiyi.acg.componentmodel.collection;

import java.io.Serializable;

public class LightningCollectionItem implements Serializable {
    public String bookId;
    public String userId;
    public String volumeId;
    public String readChapterId;
    public int readChapterOrder;
    public String readChapterName;
    public int page;
    public long readUpdateTime;
    public String name;
    public String cover;
    public String brief;
    public String author;
    public String availableStatus;

    public long lastModifyTime;
    public String chapterId;
    public String lastChapterId;
    public String lastChapterName;
    public int lastChapterOrder;
    public long lastChapterLastOnlineTime;
    public long readChapterLastOnlineTime;
    public String lastChapterePubDownUrl;
    public String readChapterePubDownUrl;
    public int serializeStatus;

    /**
     * Sync status codes 0 to 3. No field of this class is named for them, so they go with a status
     * held elsewhere.
     */
    public static final int SYNC_STATUS_NORMAL = 0;
    public static final int SYNC_STATUS_NEW = 1;
    public static final int SYNC_STATUS_DELETE = 2;
    public static final int SYNC_STATUS_UPDATE = 3;

    /**
     * Finish-state codes. The history item's constants share 1 and 2 but have no unknown (0)
     * value.
     */
    public static final int FINISH_STATE_UNKONWN = 0;
    public static final int FINISH_STATE_FINISHED = 1;
    public static final int FINISH_STATE_ON_PROGRESS = 2;
}
