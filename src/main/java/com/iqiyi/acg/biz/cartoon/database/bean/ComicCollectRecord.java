/*
 * Pairs a collection time with whether the collected comic has ended.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

public class ComicCollectRecord {
    public long collectionTime;
    public boolean collectionIsEnd;

}
