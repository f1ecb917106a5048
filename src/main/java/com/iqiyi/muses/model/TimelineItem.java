/*
 * Base timing and ordering fields shared by timeline elements. Internal id and order default to
 * -1, and the timeline span runs from 0 to -1 until it is set.
 */
package com.iqiyi.muses.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimelineItem {
    @SerializedName("internal_id")
    public int internalId = -1;
    @SerializedName("internal_order")
    public int internalOrder = -1;
    @SerializedName("timeline_start")
    public int timelineStart = 0;
    @SerializedName("timeline_end")
    public int timelineEnd = -1;
    @Deprecated
    @Expose(serialize = false, deserialize = false)
    public Object extra = null;
}
