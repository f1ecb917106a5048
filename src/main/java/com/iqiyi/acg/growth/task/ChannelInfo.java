/*
 * Gson model of a channel: the code and display name read from "channelCode" and "channelName".
 */
package com.iqiyi.acg.growth.task;

import com.google.gson.annotations.SerializedName;

public class ChannelInfo {
    @SerializedName("channelCode")
    private String channelCode;
    @SerializedName("channelName")
    private String channelName;


    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelName() {
        return channelName;
    }
}
