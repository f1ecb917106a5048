package com.velreren.zt.live.room.liveroom.tab.host;

import com.velreren.zt.live.room.bean.HostMsgData;

import java.util.List;

/** What the host tab's presenter tells the tab (HostFragment). */
public interface HostView {
    void showMsgList(List<HostMsgData.HostMsg> msgList);

    void showEmptyState(boolean isError);

    void showToast(String msg);
}
