/*
 * Plain holder for a single history timestamp; it carries no Room entity annotation.
 */
package com.iqiyi.acg.biz.cartoon.database.bean.history;

public class ComicHistoryRecord {
    public long historyTime;
}
