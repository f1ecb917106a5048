/*
 * Holds one collected comic for a user as public fields. Besides title and author, it tracks
 * reading position, latest episode, availability and sync state, which are used when local and
 * server collections are reconciled.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import androidx.annotation.NonNull;

public class ComicCollectOperationDBean {
    @NonNull
    public String id;
    public String serverId;
    public String title;
    public String author;
    public String type;// 0: statusDone 已完结；1：statusAccomplished 连载中；
    public String isFinished; // 0：未完结 ； 1：已完结
    public long collectTime;
    public long lastUpdateTime;
    public String imageUrl;
    public int availableStatus;// 1：available ；2：invalid

    public String currentEpisodeId;
    /**
     * Index of the last-read image within currentEpisodeId.
     */
    public int readImageIndex;

    public String lastChapterTitle;
    public String latestEpisodeTitle;
    public String totalCount;

    public long volumeId;
    public String currentEpisodeTitle;
    public String latestEpisodeId;

    public String prompt;//operationLocalInItem  operationNetInItem
    public int syncStatus;//1: synced, 2: delete  0：default， 3：update， 4: synced but not merge info

    @NonNull
    public String userId;

    /**
     * Free-form extra data kept as a string.
     */
    public String ext;

    @Override
    public String toString() {
        // Prints only a subset of fields under the label ComicCollect.
        return "ComicCollect{" +
                "id='" + id + '\'' +
                ", serverId='" + serverId + '\'' +
                ", latestEpisodeId='" + latestEpisodeId + '\'' +
                ", title='" + title + '\'' +
                ", lastChapterTitle=" + lastChapterTitle + '\'' +
                ", prompt=" + prompt + '\'' +
                ", lastUpdateTime=" + lastUpdateTime + '\'' +
                '}';
    }
}
