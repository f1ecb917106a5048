/*
 * Span of length characters starting at location; RhythmSegment sets it within its own text and
 * RhythmInfo shifts it to offsets in the joined script.
 */
package com.iqiyi.smilear.textaicore.model;

public class HitRange {
    private long location;
    private long length;

    public HitRange(long location, long length) {
        this.location = location;
        this.length = length;
    }

    public long getLength() {
        return length;
    }

    public long getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "HitRange{" +
                "location=" + location +
                ", length=" + length +
                '}';
    }

}
