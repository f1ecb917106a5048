package com.velreren.zt.live.room.bean.liveroom;

import com.google.gson.annotations.SerializedName;

/** The answer to a praise send: the milliseconds until the next send (0: keep the room's). */
public class UpvoteInterval {
    @SerializedName("next")
    private int mNext;

    public int getmNext() {
        return mNext;
    }
}
