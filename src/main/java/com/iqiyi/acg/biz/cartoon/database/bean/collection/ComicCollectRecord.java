/*
 * Holds the two sort keys used to order collected comics.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.collection;

public class ComicCollectRecord {
    public boolean collectionIsEnd; //追标记排序用
    public long collectionTime; //收藏时间排序用,追的漫画为最新一话的章节时间
}
