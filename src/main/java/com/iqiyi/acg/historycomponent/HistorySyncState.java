/*
 * Mutable holder for one sync outcome: change and success flags, paging counters and the affected
 * history operation rows.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;

import java.util.List;

public class HistorySyncState {
    public boolean changed;
    public boolean success;
    public int total;
    public int page;
    public boolean hasMore;
    public List<ComicHistoryOperationDBean> operations;
}
