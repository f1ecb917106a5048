/*
 * Wraps a list of SyncHistoryBean entries, set by the constructor or setter and returned as the
 * same list reference.
 */
package com.iqiyi.acg.biz.cartoon.model;

import java.util.List;

public class PushHistory {
    public PushHistory(List<SyncHistoryBean> list)
    {
        historyData = list;
    }
    List<SyncHistoryBean> historyData;

    public List<SyncHistoryBean> getHistoryData() {
        return historyData;
    }

    public void setHistoryData(List<SyncHistoryBean> historyData) {
        this.historyData = historyData;
    }
}
