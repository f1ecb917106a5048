package com.velreren.zt.live.room.praise;

/** What the praise combos of a room came to: their summed time (ms) and their summed praises. */
public class ComboStats {
    private long duration;
    private int count;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
