/*
 * Holds a single history timestamp as a long.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

public class ComicHistoryRecord {
    public long historyTime;
}
