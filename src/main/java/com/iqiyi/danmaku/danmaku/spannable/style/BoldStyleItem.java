package com.iqiyi.danmaku.danmaku.spannable.style;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class BoldStyleItem extends SpanItem {
    @Override
    public Object toSpan() {
        // Like ItalicStyleItem, every instance gives the same (bold) style.
        return new StyleSpan(Typeface.BOLD);
    }
}
