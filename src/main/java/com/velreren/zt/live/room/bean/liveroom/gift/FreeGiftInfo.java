package com.velreren.zt.live.room.bean.liveroom.gift;

import com.google.gson.annotations.SerializedName;
import com.velreren.zt.live.room.chat.MsgGiftInfo;

/**
 * The free gift that the room hands out: its icon, the seconds until it can be claimed out of the
 * whole wait, whether the user has claimed all of today's, and (as a claim's answer) the gift sent
 * with the local chat line to show, as a present's result carries it.
 */
public class FreeGiftInfo {
    @SerializedName("giftId")
    private long giftId;

    @SerializedName("icon")
    private String icon;

    /** Seconds left before the gift can be claimed. */
    @SerializedName("time")
    private long time;

    /** The whole wait in seconds. */
    @SerializedName("total")
    private long total;

    @SerializedName("completed")
    private boolean completed;

    @SerializedName("giftNumber")
    private int giftNumber;

    @SerializedName("fakeSwitch")
    private int fakeSwitch;

    @SerializedName("fakeExt")
    private MsgGiftInfo fakeExt;

    @SerializedName("subMsgType")
    private int subMsgType;

    public long getGiftId() {
        return giftId;
    }

    public String getIcon() {
        return icon;
    }

    public long getTime() {
        return time;
    }

    public long getTotal() {
        return total;
    }

    public boolean isCompleted() {
        return completed;
    }

    public int getGiftNumber() {
        return giftNumber;
    }

    /** As a present's result: fakeSwitch 1 shows the gift in the chat at once. */
    public boolean isFake() {
        return fakeSwitch == 1;
    }

    public MsgGiftInfo getFakeExt() {
        return fakeExt;
    }

    public int getSubMsgType() {
        return subMsgType;
    }
}
