/*
 * Timeline item carrying a change type, default 0, and an id.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.SerializedName;

public class ChangeInfo extends TimelineItem {


    @SerializedName("change_type")
    public int changeType = 0;

    @SerializedName("id")
    public int id;
}
