package com.velreren.zt.live.room.bean;

import com.velreren.zt.live.base.biz.BizJumpData;

/** A host's card in the room: fans and likes counts, whether the user follows, the jump to the host's page. */
public class HostSns {
    public long fansNum;
    public long likeCount;
    public boolean followed;
    public BizJumpData bizParams;
}
