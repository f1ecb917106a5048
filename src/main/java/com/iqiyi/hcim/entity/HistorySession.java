package com.iqiyi.hcim.entity;

import java.util.ArrayList;
import java.util.List;

/** One session of a history answer: the other user or the group, its latest store id and its messages. */
public class HistorySession {
    private long userId;
    private long groupId;
    private int number;
    private long maxStoreId;
    private List<HistoryMessage> historyMessageList = new ArrayList<>();

    public long getUserId() {
        return userId;
    }

    public HistorySession setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public long getGroupId() {
        return groupId;
    }

    public HistorySession setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    public int getNumber() {
        return number;
    }

    public HistorySession setNumber(int number) {
        this.number = number;
        return this;
    }

    public long getMaxStoreId() {
        return maxStoreId;
    }

    public HistorySession setMaxStoreId(long maxStoreId) {
        this.maxStoreId = maxStoreId;
        return this;
    }

    public List<HistoryMessage> getHistoryMessageList() {
        return historyMessageList;
    }

    public HistorySession setHistoryMessageList(List<HistoryMessage> historyMessageList) {
        this.historyMessageList = historyMessageList;
        return this;
    }
}
