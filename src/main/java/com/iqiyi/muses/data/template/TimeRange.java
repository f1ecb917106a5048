/*
 * Holds a start and a duration, with a copy constructor that copies both values from another
 * range.
 */
package com.iqiyi.muses.data.template;

import com.google.gson.annotations.SerializedName;

public class TimeRange {
    @SerializedName("start")
    public int start;

    @SerializedName("duration")
    public int duration;

    public TimeRange() {
    }

    public TimeRange(TimeRange range) {
        start = range.start;
        duration = range.duration;
    }
}
