package com.velreren.zt.live.room.liveroom.tab.introduce;

/** A row view of the introduce tab: it shows the row it is given. */
public interface IntroduceItemView {
    void update(IntroduceData data);
}
