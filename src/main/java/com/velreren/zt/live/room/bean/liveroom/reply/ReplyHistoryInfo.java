package com.velreren.zt.live.room.bean.liveroom.reply;

import java.util.List;

/** A page of the user's reply history, newest first: the items, whether more remain, the newest entry's seq no. */
public class ReplyHistoryInfo {
    private List<ReplyHistoryItem> items;
    private boolean remaining;
    private String lastSeqNo;

    public List<ReplyHistoryItem> getItems() {
        return items;
    }

    public boolean isRemaining() {
        return remaining;
    }

    public String getLastSeqNo() {
        return lastSeqNo;
    }
}
