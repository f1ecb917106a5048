/*
 * Channel info plus a "complete" flag from JSON, which is false when the key is absent.
 */
package com.iqiyi.acg.growth.task;

import com.google.gson.annotations.SerializedName;

public class ChannelTaskStatus extends ChannelInfo {
    @SerializedName("complete")
    private boolean complete;

    public boolean getComplete() {
        return complete;
    }
}
