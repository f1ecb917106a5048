/*
 * Wraps one int color, given to the constructor or read by Gson from "color", and returns a new
 * Android ForegroundColorSpan of it on each toSpan call.
 */
package com.iqiyi.danmaku.danmaku.spannable.style;

import android.text.style.ForegroundColorSpan;

import com.google.gson.annotations.SerializedName;

public class ForegroundColorItem extends SpanItem {

    @SerializedName("color")
    private int color;

    public ForegroundColorItem(int color) {
        this.color = color;
    }

    @Override
    public Object toSpan() {
        return new ForegroundColorSpan(color);
    }
}
