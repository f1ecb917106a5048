package com.velreren.zt.live.room.liveroom.tab.introduce;

import com.velreren.zt.live.room.bean.liveroom.initialattach.SubscribeList;

/**
 * One row of the introduce tab: its type (the row's view), a title and the row's data (a video, a
 * group, a notice).
 */
public class IntroduceData {
    private int type;
    private String title;
    private Object data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** A notice row's coming show. */
    public SubscribeList.SubscribeListItem getSubscribeItem() {
        return data instanceof SubscribeList.SubscribeListItem ? (SubscribeList.SubscribeListItem) data : null;
    }

    /** The show a row stands for (the notice rows'), found by its live track. */
    public SubscribeList.SubscribeListItem getLiveInfo() {
        return getSubscribeItem();
    }
}
