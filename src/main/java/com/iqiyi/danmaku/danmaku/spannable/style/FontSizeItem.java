/*
 * Maps the Gson "value" field to a FontSizeSpan, which also receives the start and end indexes
 * inherited from SpanItem.
 */
package com.iqiyi.danmaku.danmaku.spannable.style;

import com.google.gson.annotations.SerializedName;
import com.velreren.danmaku.bullet.FontSizeSpan;

public class FontSizeItem extends SpanItem {

    @SerializedName("value")
    private int value;

    @Override
    public Object toSpan() {
        return new FontSizeSpan(value, startIndex, endIndex);
    }
}
