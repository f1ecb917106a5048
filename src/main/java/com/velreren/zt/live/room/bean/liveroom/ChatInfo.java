package com.velreren.zt.live.room.bean.liveroom;

import java.util.List;

/**
 * The room's chat: its id, whether chat and pop-ups are on, and the danmaku colours (dmFullShow 1:
 * all of them, 0: only those the user holds).
 */
public class ChatInfo {
    private long chatId;
    private boolean enable;
    private boolean showPopups;
    private int dmFullShow;
    private List<DanmakuColorInfo> danmakuColor;

    public long getChatId() {
        return chatId;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isShowPopups() {
        return showPopups;
    }

    public int getDmFullShow() {
        return dmFullShow;
    }

    public List<DanmakuColorInfo> getDanmakuColor() {
        return danmakuColor;
    }
}
