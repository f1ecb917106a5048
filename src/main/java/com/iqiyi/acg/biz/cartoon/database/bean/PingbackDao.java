/*
 * Abstract data-access contract for stored pingback rows: batch insert, lookup by retry count, and
 * deletion of failed rows.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import java.util.List;

public abstract class PingbackDao {
    public abstract void insertPingbacks(List<ComicCommonPingbackDBean> itemList);

    public abstract List<ComicCommonPingbackDBean> queryPingback(int retryCount);


    public abstract void clearFailedPingback();
}
