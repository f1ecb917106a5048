/*
 * Base for the style items. It holds a Gson-mapped character range and a toSpan hook that each
 * subclass implements to build the span object for that range.
 */
package com.iqiyi.danmaku.danmaku.spannable.style;

import com.google.gson.annotations.SerializedName;

public abstract class SpanItem {

    @SerializedName("startIndex")
    protected int startIndex;

    @SerializedName("endIndex")
    protected int endIndex;

    public abstract Object toSpan();

    /**
     * Shifts both ends by the same amount, with no bounds check; for example, 3..7 with offset 5
     * becomes 8..12.
     */
    public void offset(int offset) {
        startIndex += offset;
        endIndex += offset;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
