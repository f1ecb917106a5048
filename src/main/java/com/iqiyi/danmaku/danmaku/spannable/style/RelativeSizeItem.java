/*
 * Stores a size factor, from the constructor or the Gson "proportion" field, and returns a
 * RelativeSizeSpan that scales text by it; for example, 1.5 makes text half again larger.
 */
package com.iqiyi.danmaku.danmaku.spannable.style;

import android.text.style.RelativeSizeSpan;

import com.google.gson.annotations.SerializedName;

public class RelativeSizeItem extends SpanItem {

    @SerializedName("proportion")
    private float proportion;

    public RelativeSizeItem(float proportion) {
        this.proportion = proportion;
    }

    @Override
    public Object toSpan() {
        return new RelativeSizeSpan(proportion);
    }
}
